/*
 * Callback for an I/O task: start with a path, progress as a position and size, success with
 * bytes, or failure with a message.
 */
package com.brametro.dalvetor.v2.util;

public interface IOListener {
    public void onStart(String path);
    public void onProgress(int position,long size);
	public void onSuccess(byte[] data);
	public void onFail(String message);
}
