/*
 * Carries a server result as a public message string and an integer code.
 */
package loen.support.io.model;

public class ResponseBody {
    public String resultMessage;
    public int resultCode;
}
