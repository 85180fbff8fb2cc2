/*
 * A ProgressDialog that builds one of three contents in onCreate according to the type given to
 * the constructor: an empty loading variant, a share dialog, or a software-update dialog with a
 * progress bar. Clicks for every variant go through one onClick, which dispatches by view id to
 * whichever listener is set. The update views exist only after onCreate has run, that is after the
 * first show. So setVertions must be called before then, and loadProgBar and updataProgBar only
 * after it.
 */
package com.eldeza.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldeza.hbguard.R;

public class CustomDiaLog extends ProgressDialog implements View.OnClickListener {
    /**
     * Codes compared in onCreate; any other value leaves ProgressDialog's own content.
     */
    public  static final int CUSTOM_DIALOG_LOAD=0x1;
    public  static final int CUSTOM_DIALOG_SHARE=0x2;
    public  static final int CUSTOM_DIALOG_UPDATA =0x3;

    private int dialogtype;
    private TextView mTextView;
    private ProgressBar progbar = null;
    /**
     * shareContext fills the share text and the update dialog's context text; vertionsName is read
     * once, when the update layout is built.
     */
    private String shareContext,vertionsName;
    private TextView  textView=null;
    /**
     * 更新版本需要的
     */
    private TextView  updataTextView=null;
    private View btnUp = null;
    private TextView btnNo = null;
    private OnUpdataListener mOnUpdataListener;

    /**
     * 分享的话需要的
     */
    private OnShareDongtaiListener  dongtai;
    private OnShareDisanfangListener disanfang;
    public CustomDiaLog(Context context, String sharecontext,int type) {
        super(context);
        this.dialogtype=type;
        this.shareContext=sharecontext;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(dialogtype==CUSTOM_DIALOG_LOAD){//加载圆圈对话框
            initViewLoad();
        }else if (dialogtype==CUSTOM_DIALOG_SHARE){//分享对话框
            initViewShare();
        }else if(dialogtype==CUSTOM_DIALOG_UPDATA){//软件更新
            initViewUpdata();//更新版本
        }

    }
    /**
     * 更新版本中的，版本信息
     * @param versionsText
     */
    public void setVertions(String versionsText){
        // Only stores the text; a dialog that has already been created keeps showing the old
        // value.
        Log.i("dldl",versionsText);
        vertionsName =versionsText;
    }
    private void initViewUpdata() {
        // The back key cannot close the update dialog, so the user must use its buttons.
        setCancelable(false);
        setContentView(R.layout.custom_updata_dialog);
        btnUp = this.findViewById(R.id.updata_updata);
        btnNo = (TextView) this.findViewById(R.id.updata_no_up);
        textView = (TextView)findViewById(R.id.updata_context_text);
        textView.setText(shareContext);
        updataTextView = (TextView) findViewById(R.id.updata_text_view);
        progbar = (ProgressBar) this.findViewById(R.id.updata_id_progress);
        btnUp.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        TextView vertions = (TextView) this.findViewById(R.id.updata_vertions_text);
        vertions.setText(vertionsName);

    }

    /**
     * Nothing is inflated, so the LOAD type shows ProgressDialog's default view.
     */
    private void initViewLoad() {

    }

    private void initViewShare() {
        setContentView(R.layout.zidingyi_dialog_share);
        View dongtai = findViewById(R.id.dialog_share_dongtai);
        dongtai.setOnClickListener(this);
        View disanfang = findViewById(R.id.dialog_share_disanfang);
        disanfang.setOnClickListener(this);
        mTextView = (TextView)findViewById(R.id.dialog_share_tv);
        mTextView.setText(shareContext);
    }

    @Override
    public void onClick(View v) {
        // Ids from a layout that was not inflated never reach here, so each dialog triggers only
        // its own listeners.
        switch (v.getId()) {
            case R.id.updata_updata:
                if (mOnUpdataListener!=null){
                    mOnUpdataListener.onUpdatalis_up();
                }
                break;
            case R.id.updata_no_up:
                if (mOnUpdataListener!=null){
                    mOnUpdataListener.onUpdatalis_no();
                }
                break;
            case R.id.dialog_share_dongtai:
                if(dongtai!=null){
                    dongtai.onShareDongtai();
                }
                break;
            case R.id.dialog_share_disanfang:
                if(disanfang!=null){
                    disanfang.onShareDisanfang();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新软件 设置 进度条
     * @param progress 进度条数据
     */
    public void updataProgBar(int progress) {
        progbar.setProgress(progress);
        // Example: 37 sets the bar to 37 and the text to "37/100".
        updataTextView.setText(progress+"/100");
    }
    public void loadProgBar() {
        // INVISIBLE on the upgrade button keeps its space, so the layout does not shift; the
        // no-update button becomes the stop button and keeps its listener.
        textView.setVisibility(View.GONE);
        progbar.setVisibility(View.VISIBLE);
        btnUp.setVisibility(View.INVISIBLE);
        btnNo.setText("停止更新");
        updataTextView.setVisibility(View.VISIBLE);
    }

    public void setOnShareDongtaiListener(OnShareDongtaiListener dongtai) {
        this.dongtai = dongtai;
    }

    public void setOnShareDisanfangListener(OnShareDisanfangListener disanfang) {
        this.disanfang = disanfang;
    }
    public void setOnUpdatalistener(OnUpdataListener onup){
        this.mOnUpdataListener = onup;
    }




    public  interface OnShareDongtaiListener{
        void onShareDongtai();
    }
    public  interface OnShareDisanfangListener{
        void onShareDisanfang();
    }
    public  interface OnUpdataListener{
        void onUpdatalis_up();
        void onUpdatalis_no();
    }
}
