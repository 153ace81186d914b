/*
 * Static helpers shared across the app: directory creation, unit conversion, toasts, URL checks,
 * bitmap encoding, screenshots, time formatting and a plain-text share intent. None of them keeps
 * state.
 */
package com.welvador.taobaohd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.welvador.taobaohd.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公用工具方法
 */
public class Custom {

	/**
	 * 创建目录(不存在时),返回其路径
	 */
	public static String getDirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * dip转为像素
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 11 dip at density 1.5 is
		// 16.5, plus 0.5 gives 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 是网址则原样返回,否则返回""
	 */
	public static String returnHref(String text) {
		// The whole string must match Patterns.WEB_URL, so an address with extra words or spaces
		// around it returns the empty string.
		if (Patterns.WEB_URL.matcher(text).matches()) {
			return text;
		}
		return "";
	}

	/**
	 * bitmap转为PNG字节
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 当前窗口截图
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a width or height of 0 makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 列表刷新时间
	 */
	public static String getCurrentTime(long time) {
		// Builds a new formatter on each call, using the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * 选择邮件客户端发送分享内容
	 */
	public static void sendEmail(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.dialog_select_email)));
	}
}
