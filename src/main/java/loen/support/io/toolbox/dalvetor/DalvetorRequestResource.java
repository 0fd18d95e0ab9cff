/*
 * Describes a named request: its URL, its body, a setter for the response text, and hooks that run
 * around execution.
 */
package loen.support.io.toolbox.dalvetor;

public interface DalvetorRequestResource {
    String getName();
    String getURL();
    String getRequestContent();

    void setResponseContent(String content);

    void onPreExecute();
    void onPostExecute();
}
