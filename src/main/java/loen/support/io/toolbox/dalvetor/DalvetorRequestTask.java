/*
 * Holds result codes 0 for OK and 1 for failure, and a static execute method with an empty body.
 */
package loen.support.io.toolbox.dalvetor;

import loen.support.io.model.BaseInterface;

public class DalvetorRequestTask {

    public final static int RESULT_OK   = 0;
    public final static int RESULT_FAIL = 1;

    public static void execute(BaseInterface request) {

    }

}
