/*
 * Lets the user pick an image from the album and reads QR codes from it: openAlbum starts
 * AlbumActivity with request code 203 and stores the activity, onActivityResult decodes the first
 * chosen file into pixels, and MyThread scans them with ZBar off the calling thread. Each symbol
 * found goes to HandleQRCodeUrl through recognisedQRCODE. openAlbum must run before a result
 * arrives, since the activity it stores is used by the toasts and the handler, and the scanner
 * field is shared between onActivityResult and MyThread.
 */
package com.qualatec.cloudbaby_p.ui.common.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.zbar.AlbumAction;

import java.util.ArrayList;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class OpenAlbumImp implements AlbumAction {
    private FragmentActivity activity;
    @Override
    public void openAlbum(FragmentActivity activity) {
        this.activity = activity;
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("selected_pic_count", 8);
        activity.startActivityForResult(intent, 203);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AlubumonCamera", "OpenAlubumonActivityResult: ");
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {

            ArrayList<String> selPicsList = data.getStringArrayListExtra("selected_pic");
            // Only the first selected path is scanned, and the list must hold at least one entry.
            String picturePath = selPicsList.get(0);
            scanner = new ImageScanner();
            scanner.setConfig(0, Config.X_DENSITY, 3);
            scanner.setConfig(0, Config.Y_DENSITY, 3);
            if (!picturePath.equals("")) {
                Bitmap mBitmap = BitmapFactory.decodeFile(picturePath);
                if (mBitmap == null) {
                    ToastShow.ShowLongMessage("图中未发现二维码", activity);
                    return;
                }
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();

                // Holds one packed int per pixel, so a 1000 by 800 image needs 800,000 entries.
                int[] pixels = new int[width * height];
                mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                // The RGB4 image is converted to Y800 greyscale in MyThread before scanning.
                Image barcode = new Image(width, height, "RGB4");
                barcode.setData(pixels);

                myThread = new MyThread(barcode);
                new Thread(myThread).start();

            }
        }
    }
    public MyThread myThread;
    ImageScanner scanner;
    public class MyThread implements Runnable {
        private Image barcode;

        public MyThread(Image barcode) {
            this.barcode = barcode;
        }

        public void run() {
            int result = scanner.scanImage(barcode.convert("Y800"));

            // scanImage returns the number of symbols found; zero means none, and a toast reports
            // that.
            if (result != 0) {
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                    recognisedQRCODE(sym);

                }

            } else {
                ToastShow.ShowLongMessage("图中未发现二维码", activity);
            }
        }

    }
    private void recognisedQRCODE(Symbol sym){
       if(!HandleQRCodeUrl.handleUrl(activity, sym)){
           ToastShow.ShowLongMessage("仅支持班级/教材二维码", activity);
       }
    }
}
