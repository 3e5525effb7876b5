/*
 * Checks off the UI thread whether the file at the given path exists, then on the UI thread sets
 * the ImageView to the file icon if it does or to the missing-file icon if not.
 */
package com.velvazo.pdfmywebpro.general;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvazo.pdfmywebpro.R;

import java.io.File;

public class LoadThumbnail extends AsyncTask<String, Void, Integer> {
 
    private ImageView view;
 
    public LoadThumbnail(final ImageView view) {
        this.view = view;
    }
 
    @Override
    protected Integer doInBackground(final String... args) {
        final String path = args[0];
        final File file = new File(path);
 
        if (file.exists()) {
            return R.drawable.icon_file;
        }
        else {
            return R.drawable.no_file;
        }        
    }
 
    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);
        view.setImageResource(result);
    }    
}
