// Stand-in for the host MO framework (not the real product): the subscription registries of one context.
package se.elnolia.crbs.omf.mao.indications.avc;

public class AvcRegistratorFactory {

    private final AvcRegistrator avcRegistrator = new AvcRegistrator();

    private final TopologyRegistrator topologyRegistrator = new TopologyRegistrator();

    public AvcRegistrator getAvcRegistrator() {
        return avcRegistrator;
    }

    public TopologyRegistrator getTopologyRegistrator() {
        return topologyRegistrator;
    }
}
