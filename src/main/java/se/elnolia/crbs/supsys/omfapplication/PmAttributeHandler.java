package se.elnolia.crbs.supsys.omfapplication;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.omfapplication.AttributeHandler;

/**
 * The attribute handler of the application's OMF context, handed to createOmfContext. The
 * application adds no attribute handling of its own.
 */
public class PmAttributeHandler implements AttributeHandler
{
    private static AbstractLogger logger = LoggingService.getLogger();

    /**
     * Creates the attribute handler.
     */
    public PmAttributeHandler()
    {
        logger.traceEnter(this.getClass(), "PmAttributeHandler");
        logger.traceReturn(this.getClass(), "PmAttributeHandler");
    }
}
