/*
 * Static helpers around Fresco's image pipeline: clearing its caches, totalling its disk cache
 * usage, and recursively deleting a directory tree.
 */
package loen.support.ui.image;

import android.content.Context;

import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;

public class FrescoImageConfig {

    public static void clearImageCache(Context context) {
        if (Fresco.getImagePipeline() != null) {
            Fresco.getImagePipeline().clearCaches();
        }
    }

    /**
     * A cache that is null adds nothing, so a 3 MB main cache and a 1 MB small-image cache give 4
     * MB.
     */
    public static long getCacheSize() {
        ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();

        long size = 0;
        if (imagePipelineFactory != null) {
            FileCache fileCache = imagePipelineFactory.getMainFileCache();
            FileCache smallFileCache = imagePipelineFactory.getSmallImageFileCache();

            if (fileCache != null) {
                size = fileCache.getSize();
            }
            if (smallFileCache != null) {
                size = size + smallFileCache.getSize();
            }
        }
        return size;
    }

    /**
     * Deletes depth first because File.delete fails on a non-empty directory; child failures are
     * ignored, but they leave the directory non-empty, so the final delete returns false.
     */
    public static boolean deleteFile (File dirFile){
        if (!dirFile.exists())
            return false;
        File[] files = dirFile.listFiles();
        // listFiles() returns null for a plain file
        if (files != null) {
            for (File file : files) {
                if(file.isDirectory()){
                    deleteFile(file);
                }else{
                    file.delete();
                }
            }
        }
        return dirFile.delete();
    }
}
