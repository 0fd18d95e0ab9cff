/*
 * A callback pair: one method receives the resource on success, the other signals failure without
 * details.
 */
package loen.support.io.toolbox.dalvetor;

public interface DalvetorRequestListener {
    void onResponse(DalvetorRequestResource dalvetorResource);
    void onFailed();
}
