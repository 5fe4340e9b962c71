/*
 * Collects a real name and an ID number, checks the ID locally, and then submits both on a
 * background AsyncLoader, reporting through RealNameCallback. Views are built in initViews from
 * onCreate. Text and focus listeners toggle the floating titles and underline states, and
 * updateSubmitState enables submit only when both fields hold text. On success, the dialog
 * dismisses, may hand off to core.ui.RealNameDialog, queues the returned tip dialogs and asks
 * DialogManager to show the next one. On a validation or server failure the dialog stays open with
 * a toast so the user can retry.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.base.BaseDialog2;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.IdCardValidator;
import com.cyvalio.sdk.core.user.CallbackResult;
import com.cyvalio.sdk.core.tip.TipDialogQueue;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.TipDialog;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.core.window.OnWindowDismissListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;
import com.cyvalio.sdk.core.window.WindowDialog;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;

public class RealNameDialog extends BaseDialog2 implements WindowDialog {
	public View contentView;
	public Activity activity;
	/**
	 * Only the value 2 is checked: it hides the back and close icons. Since the dialog is also
	 * non-cancelable, a successful submit is then the only exit this class offers.
	 */
	public int mode;
	public AccountStore helper;
	public RealNameCallback callback;
	/**
	 * Replaced on every submit; the dialog keeps only the latest task.
	 */
	public AsyncLoader<CallbackResult> loginTask = null;
	public QGTitleBar titleBar;
	public QGEditText realNameInput;// 姓名
	public TextView realNameTitle;// 姓名标题
	public QGEditText idCodeInput;// 身份证号
	public TextView idCodeTitle;// 身份证号标题
	public TextView certificationText;// 实名认证提示
	public Button submitButton;// 提交按钮
	public Button idCodeLine;// 身份证号
	public Button realNameLine;// 姓名
	public Button extraButton;


	public OnWindowDismissListener dismissListener;
	public OnWindowShowListener showListener;

	public RealNameDialog(Activity activity, int mode, RealNameCallback callback) {
		super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
		this.activity = activity;
		this.mode = mode;
		this.callback = callback;
		helper = new AccountStore(activity.getBaseContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void setOnWindowDismissListener(OnWindowDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void setOnWindowShowListener(OnWindowShowListener listener) {
		this.showListener = listener;
	}

	@Override
	public void show() {
		super.show();
		if (showListener != null) {
			showListener.onShow();
		}
	}

	private void initViews() {
		initWindow();
		contentView = getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_realname"), null);

		titleBar = contentView.findViewById(ResUtil.getId(activity, "mqaw_title_bar"));
		realNameInput = contentView.findViewById(ResUtil.getId(activity, "mqaw_ed_real_name"));
		realNameTitle = contentView.findViewById(ResUtil.getId(activity, "mqaw_ed_title_realname"));
		idCodeTitle = contentView.findViewById(ResUtil.getId(activity, "mqaw_ed_title_idcode"));
		idCodeLine = contentView.findViewById(ResUtil.getId(activity, "mqaw_line_idcode"));
		realNameLine = contentView.findViewById(ResUtil.getId(activity, "mqaw_line_realname"));
		certificationText = contentView.findViewById(ResUtil.getId(activity, "mqaw_certification_text"));
		submitButton = contentView.findViewById(ResUtil.getId(activity, "mqaw_btn_submit"));
		idCodeInput = contentView.findViewById(ResUtil.getId(activity, "mqaw_ed_identifying_code"));

		// Caps ID input at 18 characters, and longer pasted text is cut to that length.
		InputFilter[] filters = { new InputFilter.LengthFilter(18) };
		idCodeInput.setFilters(filters);

		/**
         * 点击返回按钮
         */
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
			@Override
			public void onBack() {
				// Back and close run the same sequence, dismiss, then the listener, then callback
				// true, so the caller sees an exit as ok=true.
				dismiss();
				if(dismissListener != null){
					dismissListener.onDismiss();
				}
				if(callback != null){
					callback.onResult(true);
				}
			}
		});

		/**
		 * 点击关闭按钮
		 */
		titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
			@Override
			public void onClose() {
				dismiss();
				if(dismissListener != null){
					dismissListener.onDismiss();
				}
				if(callback != null){
					callback.onResult(true);
				}
			}
		});
		/**
		 * 姓名输入监听
		 */
		realNameInput.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Floating title is visible exactly while the field has text.
				realNameTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (realNameInput.getText().length() > 0) {
					realNameLine.setEnabled(true);
				} else {
					realNameLine.setEnabled(false);
				}
				// 提交按钮切换状态
				updateSubmitState();
			}
		});
		realNameInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				// Losing focus hides the title and disables the underline even if text remains;
				// regaining focus restores them only when the field is non-empty.
				if (!hasFocus) {
					realNameTitle.setVisibility(View.GONE);
					realNameLine.setEnabled(false);
				} else {
					if (realNameInput.getText().length() > 0) {
						realNameTitle.setVisibility(View.VISIBLE);
						realNameLine.setEnabled(true);
					}
				}
			}
		});
		/**
		 * 身份证号监听
		 */
		idCodeInput.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				idCodeTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (idCodeInput.getText().length() > 0) {
					idCodeLine.setEnabled(true);
				} else {
					idCodeLine.setEnabled(false);
				}
				updateSubmitState();
			}
		});
		idCodeInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				if (!hasFocus) {
					idCodeTitle.setVisibility(View.GONE);
					idCodeLine.setEnabled(false);
				} else {
					if (idCodeInput.getText().length() > 0) {
						idCodeTitle.setVisibility(View.VISIBLE);
						idCodeLine.setEnabled(true);
					}
				}
			}
		});

		setContentView(contentView);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Applied after setContentView, so the title bar is already attached when its icons are
		// hidden.
		if (mode == 2) {// 隐藏关闭和返回按钮
			titleBar.hideCloseIcon();
			titleBar.hideBackIcon();
		}
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 更新提交按钮状态
	 */
	public void updateSubmitState() {
		// Whitespace-only text counts as non-empty here, although submit() trims it before
		// validating.
		if (idCodeInput.getText().length() > 0 && realNameInput.getText().length() > 0){
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	/**
	 * 网络请求
	 */
	public final void submit(){
		// Both values are trimmed before validation and before they are sent.
		final String realName = realNameInput.getText().trim().toString();
		final String idCode = idCodeInput.getText().trim().toString();

		IdCardValidator ic= new IdCardValidator(idCode);
		int err=ic.validate();
		// Any non-zero result from validate() stops the submission before a request or waiting
		// dialog starts.
		if(err!=0){
			LoginManager.getOrCreateInstance().showToast("身份证校检码无效，请输入正确身份证号码");
			return;
		}
		loginTask = new AsyncLoader<CallbackResult>() {

			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			public void onStart() {

			}

			@Override
			public CallbackResult doInBackground() {
				/**
				 * 请求提交
				 */
				return ApiRequester.getInstance(RealNameDialog.this.getContext()).requestRealNameAuth(realName, idCode);
			}

			@Override
			public void onPostExecute(final CallbackResult result) {
				// Runs first in every outcome, matching the showWaitingDialog call after start().
				LoginManager.getOrCreateInstance().dismissWaitingDialog();
				if (result != null) {
					// Code 0 is success; the server's message is shown as the toast.
					if (result.code == 0) {// 成功
						LoginManager.getOrCreateInstance().showToast(result.message);
						RealNameDialog.this.dismiss();
						if(dismissListener != null){
							dismissListener.onDismiss();
						}
						int type = result.dialogType;
						String message = result.dialogMessage;
						// A positive dialogType hands control to core.ui.RealNameDialog with
						// loginInProgress set to true. The callback then gets that dialog's suc
						// value instead of a plain true.
						if(type > 0){
							LoginManager.getOrCreateInstance().loginInProgress = true;
							com.cyvalio.sdk.core.ui.RealNameDialog.getInstance().show(activity, message, type, new com.cyvalio.sdk.core.ui.RealNameDialog.ResultCallback() {
								@Override
								public void onResult(boolean ok, boolean suc) {
									if(suc){
										if(callback != null){
											callback.onResult(true);
										}
									} else {
										if(callback != null){
											callback.onResult(false);
										}
									}
								}
							});
							// showNext runs here for the hand-off and again below after the tips
							// are queued.
							DialogManager.getInstance().showNext();
						}else {
							// With no follow-up dialog, the flag is cleared and the callback gets
							// true at once.
							LoginManager.getOrCreateInstance().loginInProgress = false;
							if(callback != null){
								callback.onResult(true);
							}
						}

						/**
						 * 本地提示框数据保存
						 */
						for (TipDialog dia:result.tipDialogs) {
							TipDialogQueue.getInstance().add(activity, dia);
						}
						DialogManager.getInstance().showNext();
					} else {
						// A non-zero code only shows a non-empty message; the dialog stays open
						// and the callback is not called.
						String msg = result.message;
						if (msg != null && !"".equals(msg)) {
							LoginManager.getOrCreateInstance().showToast(result.message);
						}
					}
				} else {
					// A null result means the request got no usable response, and the localized
					// network error string is shown.
					LoginManager.getOrCreateInstance().showToast(LangUtil.getString(RealNameDialog.this.getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
				}
			}
		};
		// The waiting dialog is shown after the task starts; onPostExecute dismisses it.
		loginTask.start();
		LoginManager.getOrCreateInstance().showWaitingDialog();
	}

	/**
	 * ok is true when the user left via back or close, or when authentication completed. It is
	 * false only when core.ui.RealNameDialog reports failure.
	 */
	public interface RealNameCallback{
		public void onResult(boolean ok);
	}
}
