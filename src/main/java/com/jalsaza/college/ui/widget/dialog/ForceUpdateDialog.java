/*
 * Drives an app update prompt. setData fills the message from the server model, and setShowState
 * chooses either a lone confirm button (type 1) or confirm plus cancel (type 2). A confirm tap
 * downloads the APK named in the model to a fixed file under external storage, and progress
 * callbacks update the bar and a colored percentage label. On success the file is installed only
 * if its package name and signer set match the running app; otherwise it is deleted. isDowning
 * blocks a second download while one is running.
 */
package com.jalsaza.college.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApkDownloader;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.model.apimodel.ForceUpdateModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

//强制更新弹框
public class ForceUpdateDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private OnSelectSubjectClickListener listener;
	private TextView tvNotice;
	private TextView tvMessage;
	private TextView tvCancel;
	TextView tvSure;
	ProgressBar pb_progressbar;
	TextView tvPrograss;
	private View viewBottomLine;
	private ForceUpdateModel mModel;
	private String apkPath;
	/**
	 * Set on confirm and cleared by either download callback. While it is true, a confirm tap does
	 * nothing beyond the type-2 toast and dismiss.
	 */
	boolean isDowning = false;
	/**
	 * Type 1 hides cancel, and type 2 shows both buttons and hides the progress views. Any other
	 * value leaves the layout as inflated.
	 */
	private int mType = 1;

	public ForceUpdateDialog(Context context) {
		super(context);
		init(context);
	}

	public ForceUpdateDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public ForceUpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * The temp directory is created up front so the download target's folder exists. The APK
	 * always goes to the same file name there.
	 */
	private void init(Context context) {
		this.mContext = context;
		String path = Environment.getExternalStorageDirectory() + "/temp";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		apkPath = path + "/mianbao" + ".apk";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_force_update);
		initListener();
	}

	private void initListener() {
		tvNotice = (TextView) findViewById(R.id.tvNotice);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvPrograss = (TextView) findViewById(R.id.tvPrograss);
		tvSure = (TextView) findViewById(R.id.tvSure);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
		viewBottomLine = findViewById(R.id.viewBottomLine);
		tvSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvNotice.setText("更新提示！");
	}

	public void setShowState(int type) {
		mType = type;
		switch (type) {
			case 1:
				viewBottomLine.setVisibility(View.GONE);
				tvCancel.setVisibility(View.GONE);
				tvSure.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewBottomLine.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.VISIBLE);
				tvSure.setVisibility(View.VISIBLE);
				pb_progressbar.setVisibility(View.GONE);
				tvPrograss.setVisibility(View.GONE);
				break;
		}
	}

	public void setSureText(String sure) {
		tvSure.setText(sure);

	}

	public void setCancelText(String cancel) {
		tvCancel.setText(cancel);
	}

	/**
	 * The message text is parsed as HTML. A null model or a null res leaves the previous text
	 * unchanged.
	 */
	public void setData(ForceUpdateModel mModel) {
		this.mModel = mModel;
		if (mModel != null && mModel.res != null) {
			tvMessage.setText(Html.fromHtml(mModel.res.message));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvSure:
				// In type 2 a toast is shown and the dialog closes, but there is no break, so the
				// download below still starts and runs without visible progress.
				if (2 == mType) {
					UiHelper.showToast("下载更新中，请稍后...");
					dismiss();
					cancel();
				}

				if (!isDowning) {
					// Any old file at apkPath is removed before the new download writes to the
					// same path.
					File file = new File(apkPath);
					if (file.exists()) {
						file.delete();
					}
					isDowning = true;
					tvSure.setTextColor(mContext.getResources().getColor(R.color.gray));
					pb_progressbar.setVisibility(View.VISIBLE);
					tvPrograss.setVisibility(View.VISIBLE);
					ApkDownloader apk = new ApkDownloader();
					if (mModel != null && mModel.res != null) {
						// res is checked together with mModel above, as setData does.
						if (!TextUtils.isEmpty(mModel.res.download)) {
							apk.download(mModel.res.download, apkPath);
							apk.setListener(new ApkDownloader.DownloadCallback() {
								@Override
								public void onProgress(int prog) {
									// prog goes straight to the bar. For prog 42, the label
									// becomes the gray prefix, then a purple 42, then a gray
									// percent sign.
									pb_progressbar.setProgress(prog);
									SpannableStringBuilder ssb = UiHelper.joinThreeColoredSpans(
											"已下载：",
											new ForegroundColorSpan(Color.rgb(190, 190, 190)),
											String.valueOf(prog),
											new ForegroundColorSpan(Color.rgb(223, 67, 237)),
											"%",
											new ForegroundColorSpan(Color.rgb(190, 190, 190))
									);
									tvPrograss.setText(ssb);
								}

								@Override
								public void onDownSuccesss(String path) {
									// Success restores the confirm button's text color. The file
									// is installed only after the signature check passes;
									// otherwise it is deleted so a retry starts from an empty
									// path.
									isDowning = false;
									tvSure.setTextColor(Color.BLACK);
									File file = new File(path);
									if (isSignedLikeThisApp(file)) {
										tvPrograss.setText("下载成功！");
										installApk(file);
									} else {
										file.delete();
										tvPrograss.setText("下载失败，请重试！");
									}
								}

								@Override
								public void onDownFailure() {
									isDowning = false;
									tvSure.setTextColor(Color.BLACK);
									tvPrograss.setText("下载失败，请重试！");
								}
							});
						}
					}
				}
				break;
			case R.id.tvCancel:
				dismiss();
				cancel();
				break;
			default:
				break;
		}

	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, declares this
	 * app's package name, and has a signature set equal to the installed app's. Comparing the
	 * signatures as sets ignores their order and any duplicates. Missing data or a failed lookup
	 * returns false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system package installer through an ACTION_VIEW intent that carries
	 * the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	public void setOnSelectSubjectClickListener(OnSelectSubjectClickListener listener) {
		this.listener = listener;
	}

	public interface OnSelectSubjectClickListener {
		void OnSelectSubjectClick(int type);
	}
}
