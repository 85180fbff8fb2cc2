/*
 * Shows one image from the "image_path" Uri argument in a zoomable view and lets the user copy it
 * into the public DCIM folder. Layout, view and string ids are looked up by name through
 * mResIDLoader at run time. A tap on the save control starts a background thread that copies the
 * file, then posts a toast to the UI thread and, on success, asks the media scanner to index the
 * copy.
 */
package cn.udesk.saas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.udesk.saas.sdk.util.FileUtils2;
import cn.udesk.saas.sdk.view.UdeskZoomImageView;

import java.io.File;

/**
 * 放大图片
 */
@SuppressLint("NewApi")
public class UdeskZoomImageViewFragment extends UdeskMainFragment implements View.OnClickListener{

    private UdeskZoomImageView zoomImageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
				// Inflated without attaching; the fragment machinery adds the returned view to
				// container.
				return inflater.inflate(mResIDLoader.getResLayoutID("udesk_zoom_imageview"),
								container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        zoomImageView = (UdeskZoomImageView) view.findViewById(mResIDLoader.getResIdID("udesk_zoom_imageview"));

        setupViews();

        // saveImage reads the same "image_path" key again, so both places must use one key.
        Uri imagePath = getArguments().getParcelable("image_path");
      
        zoomImageView.setImageURI(imagePath);

				int zoom_save = mResIDLoader.getResIdID("udesk_zoom_save");
				// A zero id is treated as no save control, so no listener is attached.
				if (zoom_save != 0) {
					view.findViewById(zoom_save).setOnClickListener(this);
				}
    }

    private void setupViews() {
  
    }

  @Override
  public void onClick(View view) {

		if (view.getId() == mResIDLoader.getResIdID("udesk_zoom_save")) {

			// Copying runs off the UI thread; saveImage posts back to it for the toast.
			new Thread(){

				@Override
				public void run() {
					saveImage();
				}
			}.start();
		}
  }

  /**
   * 将图片复制到相册目录（DCIM），成功后通知媒体库扫描
   */
  public void saveImage() {
		if (getArguments() == null) {
			return;
		}
    Uri uri = getArguments().getParcelable("image_path");
    String path=uri.getPath();
	  File image = new File(path);
		// Strips the _download, _thumbnail and _upload markers, so a_thumbnail.jpg is saved as
		// a.jpg.
		String name = (image.getName().replaceAll("_download", "").replaceAll("_thumbnail", "").replaceAll("_upload", ""));
    File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(
			  Environment.DIRECTORY_DCIM);
    File destFile = new File(externalStoragePublicDirectory, name);
    if (FileUtils2.copyFile(image, destFile)) {

			// getActivity() is null once the fragment is detached, so both branches check before
			// touching the UI.
			Activity activity = getActivity();

			if (activity!=null) {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Exceptions from the toast are caught and dropped.
							try {
								Toast.makeText(activity, activity.getString(
										mResIDLoader.getResStringID("udesk_success_save_image")) + externalStoragePublicDirectory.getAbsolutePath()
										, Toast.LENGTH_LONG).show();
							} catch (Exception e) {
							}
						}
					});

					// Broadcasting a scan request lets gallery apps list the new file.
					Uri localUri = Uri.fromFile(destFile);
					Intent scannerIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);

					activity.sendBroadcast(scannerIntent);

				}
			} else {

			Activity activity = getActivity();

			if (activity!=null) {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								// makeText is given the string resource id itself, which Toast
								// resolves.
								Toast.makeText(activity, mResIDLoader.getResStringID("udesk_fail_save_image"),
										Toast.LENGTH_LONG).show();

							} catch (Exception e) {
							}
		        }
				});
			}
    }
  }
}
