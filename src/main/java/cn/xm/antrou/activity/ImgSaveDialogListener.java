/*
 * Acts on the choice made in the image options dialog. Saving first checks whether a file of that
 * name is already in the app's Images folder on external storage and, if so, only reports it
 * through SessionManager. Otherwise it copies the photo file there and toasts the saved path or an
 * error. Showing info toasts the photo's time.
 */
package cn.xm.antrou.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.xm.antrou.util.SdCardUtil;
import cn.xm.antrou.util.SessionManager;

import java.io.File;

final class ImgSaveDialogListener implements
		DialogInterface.OnClickListener {
	private ImgActivity activity;

	ImgSaveDialogListener(ImgActivity paramImgActivity) {
		this.activity = paramImgActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		default:
			break;
		// Item 1 saves the image and item 0 shows its info. The target is photoName plus ".jpeg",
		// e.g. "a" becomes ".../Antrou Guarder/Images/a.jpeg".
		case 1:
			String fileName = this.activity.photoName + ".jpeg";
			boolean fileExist = false;
			// Without an SD card the existence check is skipped, so the copy branch runs and
			// reports no_sdcard.
			if (SdCardUtil.isSdCardAvailable()) {
				String imagesPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Antrou Guarder/Images/";
				if (new File(imagesPath).exists() && new File(imagesPath, fileName).exists()) {
					fileExist = true;
				}
			}
			if (fileExist) {
				SessionManager.getInstance().showFileExists(activity);
			} else {
				String srcFilePath = this.activity.photoPath;
				String dstFileName = this.activity.photoName;
				String message = "";
				try {
					File srcFile = new File(srcFilePath);
					if (SdCardUtil.isSdCardAvailable()) {
						SdCardUtil.createAppDir();
						String absolutePath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath();
						String imagesPath = absolutePath
								+ "/Antrou Guarder/Images/";
						File imagesDir = new File(imagesPath);
						if (!imagesDir.exists()) {
							imagesDir.mkdir();// 创建目录
						}

						File destFile = new File(imagesPath + dstFileName + ".jpeg");
						SdCardUtil.copyFile(srcFile, destFile);
						message = this.activity.getResources().getString(
								R.string.save_success)
								+ destFile.getAbsolutePath();
					} else {
						message = this.activity.getResources().getString(
								R.string.no_sdcard);
					}
				} catch (Exception e) {
					// Any exception from the directory or copy steps becomes the generic save
					// error and is logged.
					message = this.activity.getResources().getString(
							R.string.save_other_error);
					Log.e("WebImageBuilder", e.toString());
				} finally {
					// Shown from finally, so one message appears whether the copy succeeded,
					// failed or found no card.
					Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 0:
			Toast.makeText(this.activity, this.activity.photoTime, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
