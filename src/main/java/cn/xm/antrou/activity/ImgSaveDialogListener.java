package cn.xm.antrou.activity;

import android.content.Context;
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
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		switch (paramInt) {
		default:
			break;
		// Item 1 saves the image and item 0 shows its info. The target is photoName plus ".jpeg",
		// e.g. "a" becomes ".../Antrou Guarder/Images/a.jpeg".
		case 1:
			String str3 = this.activity.photoName;
			String str4 = str3 + ".jpeg";
			boolean fileExist = false;
			if (SdCardUtil.isSdCardAvailable()) {
				String str5 = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Antrou Guarder/Images/";
				if (new File(str5).exists() && new File(str5, str4).exists()) {
					fileExist = true;
				}
			}
			// An existing file is never overwritten; the user only gets the file-exists notice.
			if (fileExist) {
				SessionManager.getInstance().showFileExists(activity);
			} else {
				Context localContext3 = this.activity;
				String srcFilePath = this.activity.photoPath;
				String dstFileName = this.activity.photoName;
				Context localContext = localContext3;
				String str2 = "";
				try {
					File srcFile = new File(srcFilePath);
					if (SdCardUtil.isSdCardAvailable()) {
						// The app directory is created first because File.mkdir only creates the
						// last path level.
						SdCardUtil.createAppDir();
						String absolutePath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath();
						String str6 = absolutePath
								+ "/Antrou Guarder/Images/";
						File imagesDir = new File(str6);
						if (!imagesDir.exists()) {
							imagesDir.mkdir();// 创建目录
						}

						StringBuffer localStringBuffer = new StringBuffer()
								.append(str6).append(dstFileName)
								.append(".jpeg");
						File destFile = new File(localStringBuffer.toString());
						SdCardUtil.copyFile(srcFile, destFile);
						str2 = localContext3.getResources().getString(
								R.string.save_success)
								+ destFile.getAbsolutePath();
					} else {
						str2 = localContext3.getResources().getString(
								R.string.no_sdcard);
					}
				} catch (Exception localException) {
					str2 = localContext3.getResources().getString(
							R.string.save_other_error);
					Log.e("WebImageBuilder", localException.toString());
				} finally {
					// Whichever message was set (success with path, no SD card, or error) is
					// always shown as a long toast.
					Toast.makeText(localContext, str2, 1).show();
				}
			}
			break;
		case 0:
			Toast.makeText(this.activity, this.activity.photoTime, 0).show();
			break;
		}
	}
}
