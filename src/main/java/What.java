/**
 * Prints a fixed two-line build identification text, each line prefixed by "@(#)", to standard
 * output.
 */
public class What
{
   public static void main(String[] args)
   {
      System.out.println("@(#)" + "/repo/catg2ci/ws/CAT_0/sup/build/lm/crbsSoamLmU/build " + "soamLm" + " " + "jvm" + " " + "${view}" + "\n" + "@(#)CXC2010328/1 R84U05 2022-09-20 14:45:11 CEST 00-c792bff7-b5ce" + "\n");
   }
}
