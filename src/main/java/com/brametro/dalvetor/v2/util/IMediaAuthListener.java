/*
 * Callback interface that receives an Intent once an authorization step completes.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Intent;

public interface IMediaAuthListener{
    
    public void authCompleted(Intent intent);
}
