/*
 * Collects static helpers for an Android app: reading the app version, saving a bitmap as a JPEG,
 * converting weights (kg, lb, stones, jin) and heights (cm, feet, inches) with one-decimal
 * rounding, converting between dp, sp and px, checking the locale language and the top activity,
 * and building view animations. The weight helpers chain together: kg2lb and kg2jin round through
 * baoLiuYiWei, kg2st builds on kg2lb, and unitConversion picks among them by a unit code.
 * getTransition2Big and getTransition2Small both use getCircleGroupWeiTranslateY, so they move
 * between the same two Y positions and one undoes the other.
 */
package com.raltazo.lifeme.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.customview.MyCircleGroupView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 其他工具类
 * 
 */
public class UtilsSundry {

	private static String TAG = "UtilsSundry";

	// 获取版本号
	public static int getVerCode(Context context) {
		// Stays -1 when the package lookup fails, so callers can tell a failed lookup from a real
		// version code.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	// 获取版本名
	public static String getVerName(Context context) {
		// Falls back to an empty string when the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	public static void deleteimg() {
		// The result of delete is ignored, so a failed delete is silent.
		if (new File(StringConstant.img_HeadIcon).exists()) {
			new File(StringConstant.img_HeadIcon).delete();
		}
	}

	/* 将bitmap保存为图片文件 */
	public static void saveBitmapToFile(Bitmap bitmap, String _file) throws IOException {

		BufferedOutputStream os = null;
		try {
			File file = new File(_file);
			// The parent directory is everything before the last separator; a path with no
			// separator makes lastIndexOf return -1 and substring throw.
			String _filePath_file = _file.substring(0, _file.lastIndexOf(File.separator));
			File filePath = new File(_filePath_file);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			file.createNewFile();

			os = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 is the highest JPEG quality; write errors surface as IOException to the
			// caller, and the finally block still closes the stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();

		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 保留一位小数
	 * 
	 * @param weight
	 * @return
	 */

	public static float baoLiuYiWei(float weight) {
		// Math.round returns an int, which is cast to float before dividing by 10, so the division
		// keeps the decimal: 72.46 becomes 724.6, rounds to 725, then 72.5.
		return (float) Math.round(weight * 10) / 10;
	}

	/**
	 * 公斤转换为磅
	 * 
	 * @param weight
	 * @return
	 */
	public static float kg2lb(float weight) {
		L.i("0703", "保留一位之前传入的KG=" + weight);
		// Example: 70 kg times 2.2046225 gives about 154.32, which baoLiuYiWei turns into 154.3.
		float temp = weight * 2.2046225f;
		L.i("0703", "保留一位之前=" + temp);
		L.i("0703", "乘以10并四舍五入=" + Math.round(temp * 10));
		L.i("0703", "保留一位之后=" + baoLiuYiWei(temp));

		return baoLiuYiWei(temp);
	}

	/**
	 * 磅转换为公斤
	 * 
	 * @param weight
	 * @return
	 */

	public static float lb2kg(float weight) {
		// Rounds to one decimal after dividing, so 154.3 lb gives about 69.99 and then 70.0 kg.
		weight = baoLiuYiWei(weight / 2.2046225f);
		return weight;
	}

	public static String kg2st(float weight) {

		// Rounds the one-decimal pound value to whole pounds before splitting, so 70 kg gives
		// 154.3 lb, then 154.
		int lb = Math.round(kg2lb(weight));
		// Integer division and remainder by 14 give stones and leftover pounds, so 154 lb becomes
		// "11:0".
		String temp = (lb / 14) + ":" + (lb % 14);

		return temp;
	}

	public static float kg2jin(float weight) {

		return baoLiuYiWei(weight * 2);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 2.0 gives 20.5, which becomes 20.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据DisplayMetrics类中属性scaledDensity转成为px(像素)
	 */
	public static int px2sp(Context context, float pxValue) {
		// Uses scaledDensity rather than density, so the result follows the user's font-size
		// setting as well as screen density.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 根据DisplayMetrics类中属性scaledDensity转成为sp
	 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static boolean isInChina(Context context) {
		String country = "";
		Locale locale = context.getResources().getConfiguration().locale;
		country = locale.getLanguage();
		locale.getCountry();
		// Tests the language code, not the country, so any locale whose language ends in "zh"
		// counts.
		if (country.endsWith("zh")) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isMainActivityInTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the first task in the list returned by getRunningTasks and compares its top
		// activity's full class name.
		ComponentName componentName = am.getRunningTasks(Integer.MAX_VALUE).get(0).topActivity;
		L.i("bczactname", "componentName.getClassName()=" + componentName.getClassName().toString());
		L.i("bczactname", "componentName.getClass()=" + componentName.getClass().toString());
		L.i("bczactname", "componentName.getShortClassName()=" +
				componentName.getShortClassName().toString());
		L.i("bczactname", "componentName.getPackageName()=" + componentName.getPackageName().toString());
		if (componentName.getClassName().equals("com.raltazo.lifeme.ui.MainActivity")) { // 说明主界面在最前端
			return true;
		}
		return false;
	}

	public static AnimatorSet initTiaoAnimator(final ImageView tiaodong1) {

		// Six 500 ms rise and 1500 ms fall steps play one after another, three jumps of 150 px
		// upward, 6000 ms in total.
		AnimatorSet set = new AnimatorSet();

		ObjectAnimator iv_tiao1_yUp = ObjectAnimator.ofFloat(tiaodong1, "translationY", 0, -150).setDuration(500);
		// AnticipateInterpolator dips slightly downward before rising, and the BounceInterpolator
		// on each fall makes the view bounce when it lands back at 0.
		iv_tiao1_yUp.setInterpolator(new AnticipateInterpolator());

		ObjectAnimator iv_tiao1_yDown = ObjectAnimator.ofFloat(tiaodong1, "translationY", -150, 0).setDuration(1500);
		iv_tiao1_yDown.setInterpolator(new BounceInterpolator());

		ObjectAnimator iv_tiao2_yUp = ObjectAnimator.ofFloat(tiaodong1, "translationY", 0, -150).setDuration(500);
		iv_tiao2_yUp.setInterpolator(new AnticipateInterpolator());

		ObjectAnimator iv_tiao2_yDown = ObjectAnimator.ofFloat(tiaodong1, "translationY", -150, 0).setDuration(1500);
		iv_tiao2_yDown.setInterpolator(new BounceInterpolator());

		ObjectAnimator iv_tiao3_yUp = ObjectAnimator.ofFloat(tiaodong1, "translationY", 0, -150).setDuration(500);
		iv_tiao3_yUp.setInterpolator(new AnticipateInterpolator());

		ObjectAnimator iv_tiao3_yDown = ObjectAnimator.ofFloat(tiaodong1, "translationY", -150, 0).setDuration(1500);
		iv_tiao3_yDown.setInterpolator(new BounceInterpolator());

		List<Animator> animatorlist = new ArrayList<Animator>();
		animatorlist.add(iv_tiao1_yUp);
		animatorlist.add(iv_tiao1_yDown);
		animatorlist.add(iv_tiao2_yUp);
		animatorlist.add(iv_tiao2_yDown);
		animatorlist.add(iv_tiao3_yUp);
		animatorlist.add(iv_tiao3_yDown);
		set.playSequentially(animatorlist);

		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				// The view is shown only while the set runs and hidden again when it ends, so
				// callers can leave it INVISIBLE between runs.
				tiaodong1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				tiaodong1.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		return set;
	}

	public static AnimationSet getBowenAnimationSet() {
		// Passing true makes the children share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);

		// Scales from 1x to 2x around the view's center (pivot 0.5, 0.5 relative to itself).
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1500);
		scaleAnimation.setRepeatCount(0);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setRepeatCount(0);

		// Setting the duration on the set applies it to both children, so the alpha fade also runs
		// for 1500 ms although it has no duration of its own.
		animationSet.setDuration(1500);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);

		return animationSet;
	}

	/**
	 * 缩放返回界面之前的view透明度渐变动画(消失)
	 * 
	 * @param view
	 * @return
	 */
	public static Animator getTransition2Invisible(final View view) {

		// Shrinks the view to zero size while fading it out, both over the same 1000 ms.
		ObjectAnimator scaleOut = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", 1, 0),
				PropertyValuesHolder.ofFloat("scaleY", 1, 0),
				PropertyValuesHolder.ofFloat("alpha", 1, 0));
		scaleOut.setDuration(1000);
		return scaleOut;
	}

	/**
	 * 缩放返回界面之前的view透明度渐变动画(出现)
	 * 
	 * @param view
	 * @return
	 */
	public static Animator getTransition2Visible(final View view) {

		ObjectAnimator showMerView = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		showMerView.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				// Scale is reset to 1 at the start because getTransition2Invisible leaves the view
				// at scale 0; without this the fade-in would show nothing.
				view.setScaleX(1);
				view.setScaleY(1);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {

			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		showMerView.setDuration(1000);
		return showMerView;
	}

	/**
	 * 缩放至返回界面之后的view的状态（缩小）
	 * 
	 * @param circle_groupview
	 * @return
	 */
	public static Animator getTransition2Small(MyCircleGroupView circle_groupview, Context context) {

		// Runs getTransition2Big backwards: scale 1.3 to 1 and Y from the offset position back to
		// topMargin. The layout params cast requires the view's parent to be a FrameLayout.
		ObjectAnimator scaleOut = ObjectAnimator.ofPropertyValuesHolder(circle_groupview,
				PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1),
				PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1),
				PropertyValuesHolder.ofFloat("Y", getCircleGroupWeiTranslateY(circle_groupview, context),
						((FrameLayout.LayoutParams) circle_groupview
								.getLayoutParams()).topMargin));
		scaleOut.setDuration(1000);
		return scaleOut;
	}

	/**
	 * 计算放大1.3倍后圆形控件的Y坐标
	 * 
	 * @param circle_groupview
	 * @param context
	 * @return
	 */
	public static float getCircleGroupWeiTranslateY(MyCircleGroupView circle_groupview, Context context) {
		int topmargin = ((FrameLayout.LayoutParams) circle_groupview.getLayoutParams()).topMargin;
		L.i(TAG, "topmargin=" + topmargin);
		// Adds half of the 0.3 growth of circle_big_size to topMargin: with a 200 px size and a
		// 100 px margin, 200 / 2 × 0.3 = 30, giving Y = 130.
		float circle_movedown =
				context.getResources().getDimension(R.dimen.circle_big_size) / 2 * ((float) (1.3 - 1));
		float value = topmargin + circle_movedown;
		L.i(TAG, "value=" + value);
		return value;
	}

	/**
	 * 缩放至返回界面之前的view的状态（放大）
	 * 
	 * @param circle_groupview
	 * @return
	 */
	public static Animator getTransition2Big(MyCircleGroupView circle_groupview, Context context) {

		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 1.3f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 1.3f);
		float circle_movedown = getCircleGroupWeiTranslateY(circle_groupview, context);
		// Moves the view's Y from topMargin down to the offset from getCircleGroupWeiTranslateY
		// while it scales up to 1.3x.
		PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("Y", ((FrameLayout.LayoutParams) circle_groupview
				.getLayoutParams()).topMargin, circle_movedown);

		ObjectAnimator scaleOut = ObjectAnimator.ofPropertyValuesHolder(circle_groupview, scaleX, scaleY, transY);
		scaleOut.setDuration(1000);
		return scaleOut;
	}

	public static Animation BymsJiaoYinAlphaAnimation() {
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());
		// Repeats forever, reversing each time, so it blinks between opaque and transparent until
		// the caller cancels it.
		animation.setRepeatCount(Animation.INFINITE);

		animation.setRepeatMode(Animation.REVERSE);
		return animation;

	}

	public static int getWeekName() {
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = simpleDateFormat2.format(new Date());

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = simpleDateFormat.format(new Date());

		// Calendar.getInstance already holds the current time, so cal reports today; curDate and
		// time are not used in the result.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());

		// 当前时间内的周几 0-星期日，1-星期一，。。
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int getWeekSerial() {
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = simpleDateFormat2.format(new Date());

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = simpleDateFormat.format(new Date());

		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());

		// 当前日期在本月的第几周
		return cal.get(Calendar.WEEK_OF_MONTH);
	}

	public static boolean isKo(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getLanguage();
		// Like isInChina, this tests the language code, not the country.
		if (country.endsWith("ko")) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isEN(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getLanguage();
		if (country.endsWith("en")) {
			return true;
		} else {
			return false;
		}

	}

	public static int getInch(int height) {
		// Converts centimetres to whole inches and keeps the part below a foot: 175 / 2.54 ≈ 68.9,
		// rounded to 69, and 69 % 12 = 9.
		int inch = (int) (Math.round(height / 2.54) % 12);
		return inch;
	}

	public static int getFeet(int height) {

		// Math.round on a double returns a long, so dividing by 12 truncates: 175 cm gives 69 / 12
		// = 5 feet.
		return (int) (Math.round(height / 2.54) / 12);
	}

	public static int getHeight(int feet, int inch) {
		// Reverses getFeet and getInch: 5 ft 9 in gives 152.4 + 22.86 = 175.26, rounded to 175 cm.
		return (int) Math.round((feet * 30.48) + inch * 2.54);
	}

	public static String unitConversion(Context context, int unit, float weight) {

		// Zero or negative weights show the zanwu string instead of a number.
		if (weight <= 0)
			return context.getString(R.string.zanwu);
		String temp = "";
		float weightKg = weight;
		// Unit codes are 0 kg, 1 lb, 2 stones, 3 jin; any other code falls back to kg.
		switch (unit) {
			case 0: // kg
				temp = baoLiuYiWei(weightKg) + "kg";
				break;
			case 1: // lb
				temp = kg2lb(weightKg) + "lb";
				break;
			case 2: // st
				// Stones are used only from 14 lb up; below that the value stays in pounds, so 5
				// kg shows as "11.0lb".
				if ((int) (kg2lb(weightKg) / 14) > 0)
					temp = kg2st(weightKg) + "st";
				else
					temp = kg2lb(weightKg) + "lb";
				break;
			case 3: // jin
				temp = kg2jin(weightKg) + context.getString(R.string.jin);
				break;

			default:
				temp = baoLiuYiWei(weightKg) + "kg";
				break;
		}
		return temp;
	}

	public static String unitConversion_cw(Context context, int unit, float weight) {

		// Same conversion as unitConversion but without the zero or negative check, so 0 formats
		// as a number such as "0.0kg".
		String temp = "";
		float weightKg = weight;
		switch (unit) {
			case 0: // kg
				temp = baoLiuYiWei(weightKg) + "kg";
				break;
			case 1: // lb
				temp = kg2lb(weightKg) + "lb";
				break;
			case 2: // st
				if ((int) (kg2lb(weightKg) / 14) > 0)
					temp = kg2st(weightKg) + "st";
				else
					temp = kg2lb(weightKg) + "lb";
				break;
			case 3: // jin
				temp = kg2jin(weightKg) + context.getString(R.string.jin);
				break;

			default:
				temp = baoLiuYiWei(weightKg) + "kg";
				break;
		}
		return temp;
	}
}
