/*
 * Fetches a filter file in the background and later finds it on disk. downloadFilter gives a
 * release description to ModelManager on a new thread. When the listener reports available files,
 * the first file's name is kept in the static mFilename. getLocalFilterFile joins that name to the
 * model directory and returns the file only if it exists. It therefore returns null until a
 * download callback has set the name in the current process.
 */
package com.telvelia.sdk.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvelia.sdk.model.ModelManager;
import com.telvelia.sdk.model.callback.DownloadListener2;
import com.telvelia.sdk.model.data.ModelFile;
import com.telvelia.sdk.model.util.ModelStorage;

import java.io.File;
import java.util.List;

public class FilterLoader {

    /**
     * Created lazily by getInstance; the instance holds no state of its own, since the filename
     * and both working methods are static.
     */
    private static FilterLoader filterLoader = null;
    /**
     * Empty until onModelFilesAvailable runs, and kept only in memory, so every new process starts
     * without a name.
     */
    private static String mFilename = "";

    private FilterLoader() {

    }

    public static synchronized FilterLoader getInstance() {
        if(filterLoader == null) {
            filterLoader = new FilterLoader();
        }
        return filterLoader;
    }
    public static void downloadFilter(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ModelManager modelManager = new ModelManager();
                // The release JSON names one package with its installer location and checksum; the
                // version argument passed next equals the version name inside that JSON.
                modelManager.prepareModel(context, "{\n         'releases':\n         [\n             {\n                 'pkgInfo':\n                 {\n                     'versionName':'2.0',\n                     'installerURL':'https://models.example/apks/releases/20180130/01b40aabe0b03bca4e157d129ac016d4fb12789d9afddb377c08c7cff66ab7fffilters.bin',\n                     'checksum':'01b40aabe0b03bca4e157d129ac016d4fb12789d9afddb377c08c7cff66ab7ff'\n\n                 }\n             }\n         ]\n\n       }", "2.0", new DownloadListener2() {
                    @Override
                    public void onModelFilesDownloading() {
                        Log.i("TelveLiaDownloader", "initFilter, onModelFilesDownloading");
                    }

                    @Override
                    public void onModelFilesAvailable(List<ModelFile> list) {
                        // remember the downloaded filter file name
                        mFilename = list.get(0).getFileName();

                    }

                    @Override
                    public void onModelFilesUnavailable(int i, String s) {
                        // download failure
                        Log.i("TelveLiaDownloader", "initFilter, onModelFilesUnavailable: " + s);
                    }
                });
            }
        }).start();
    }
    public static File getLocalFilterFile(Context context) {
        Log.i("TelveLiaDownloader", "getLocalFilterFile mFilename = " + mFilename);
        // An empty name means no download callback has succeeded yet, so there is nothing to look
        // up and null is returned.
        if (!TextUtils.isEmpty(mFilename)) {
            String path = ModelStorage.getModelDir(context) + File.separator + mFilename;
            File f = new File(path);
            // A name alone is not enough: the file must also be present in the model directory,
            // otherwise null is returned.
            if (f.exists()) {
                Log.i("TelveLiaDownloader", "getLocalFilterFile path = " + path);
                return f;
            } else {
                return null;
            }
        }
        return null;
    }

}
