/*
 * Adds a typed payload to GsonBaseInfo; getResult and setResult access the field named response.
 */
package cn.ixririo.bpm.lib.model.internal;

public class GsonResultInfo<T> extends GsonBaseInfo {
    private T response;

    public T getResult() { return response; }

    public void setResult(T result) {
        response = result;
    }
}
