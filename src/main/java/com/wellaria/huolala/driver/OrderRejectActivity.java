/*
 * Lets a driver reject an order by picking one of six reasons, typing free text for the sixth, and
 * sending the choice to the server. onCreate reads the order id from the intent, binds the views,
 * and wires the title bar, radio buttons and bottom buttons. The radio listener keeps index and
 * selectedReason in step with the checked button, and the confirm handler reads both to call
 * vanReject. A successful response closes the screen with RESULT_OK. Cancel and the title-bar back
 * button close it with RESULT_CANCELED, each with a slide-out animation.
 */
package com.wellaria.huolala.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.lalamoveutil.ExceptionHandler;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.PhoneManager;
import com.wellaria.huolala.utils.UiManager;

import org.json.JSONObject;

/**
 * 拒单页面：选择拒单原因并提交
 */
public class OrderRejectActivity extends BaseActivity {

    @InjectView(R.id.radio_container)
    RadioGroup radio_container; // 多选框容器
    @InjectView(R.id.radio_btn1)
    RadioButton radio_btn1;
    @InjectView(R.id.radio_btn2)
    RadioButton radio_btn2;
    @InjectView(R.id.radio_btn3)
    RadioButton radio_btn3;
    @InjectView(R.id.radio_btn4)
    RadioButton radio_btn4;
    @InjectView(R.id.radio_btn5)
    RadioButton radio_btn5;
    @InjectView(R.id.radio_btn6)
    RadioButton radio_btn6;
    @InjectView(R.id.other_reason)
    EditText other_reason; //  其它原因
    @InjectView(R.id.btn_confirm)
    Button btn_confirm;  // 拒接按钮
    @InjectView(R.id.btn_cancel)
    Button btn_cancel; // 取消按钮
    @InjectView(R.id.other_reason_error)
    View other_reason_error; // 其它输入框错误
    @InjectView(R.id.right_btn)
    Button right_btn; // 联络按钮

    @InjectView(R.id.tvTitle)
    TextView tvTitle;

    @InjectView(R.id.btnBack)
    Button btnBack;

    @InjectView(R.id.content_container)
    LinearLayout content_container;
    @InjectView(R.id.other_reason_container)
    View other_reason_container;

    private String orderId;//订单ID
    /**
     * Stays empty for reasons 1 to 5. It is filled only with the trimmed text typed for reason 6,
     * at the moment confirm is pressed.
     */
    private String selectedReason = ""; // 拒单原因
    /**
     * Numbers the chosen reason from 1 to 6 in button order and is sent to the server as is.
     * Confirm is refused while no button is checked.
     */
    private int index = 1; // 选中原因序号

    /**
     * Created on the first confirm and reused after that. It is dismissed when a response arrives,
     * and again in onDestroy if it is still showing.
     */
    private ProgressDialog pd = null;   // 提示转圈圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_rejected);

        Intent intent = getIntent();
        // If the extra is missing, orderId stays null and is passed unchanged to vanReject.
        if(intent != null && intent.getStringExtra("orderId") != null)
            orderId = intent.getStringExtra("orderId");

        // Injection must follow setContentView so the ids resolve, and must precede initView,
        // which uses the injected fields.
        ButterKnife.inject(this, this);
        initView();
    }

    //初始化
    private void initView()
    {
        setTitleBar();
        setRadioBtnContent();
        setBottomBtn();
    }

    /**
     * 设置底部的取消、确定按钮
     */
    private void setBottomBtn(){
        // Cancel leaves without sending any request and reports RESULT_CANCELED to the caller.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finishAndStartAnim();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCheckedRadioButtonId returns -1 when no button is checked, so no request is
                // sent until a reason is picked.
                if(radio_container.getCheckedRadioButtonId() == -1){
                    Toast.makeText(OrderRejectActivity.this, "请选择拒单原因", Toast.LENGTH_SHORT).show();
                }else{
                    int id = radio_container.getCheckedRadioButtonId();
                    // For the sixth reason the typed text becomes the reason. An empty or
                    // whitespace-only entry shows the error line and returns before any progress
                    // dialog or request.
                    if(id ==  R.id.radio_btn6){
                        // 记录输入内容
                        selectedReason = other_reason.getText().toString().trim();
                        if(selectedReason == null || selectedReason.equals(""))
                        {
                            other_reason_error.setVisibility(View.VISIBLE); // 显示文本输入错误
                            return;
                        }else{
                            other_reason_error.setVisibility(View.GONE);    // 取消文本输入错误
                        }
                    }
                    if(pd == null)  // 如果对话框还没有，创建
                        pd = ProgressDialog.show(OrderRejectActivity.this, null, getString(R.string.general_api_loading));
                    else  // 已存在 显示出来
                        pd.show();
                    // The request carries index and selectedReason. Choosing the third button
                    // sends index 3 with an empty reason; choosing the sixth with "abc" typed
                    // sends index 6 with "abc".
                    ApiManager.getInstance().vanReject(orderId, index, selectedReason, new ApiManager.Listener() {
                        @Override
                        public void apiResponse(JSONObject response) {
                            // The dialog is dismissed first, so it does not stay up whichever of
                            // the three outcomes below follows.
                            if(pd != null && pd.isShowing()) pd.dismiss();  // 获取Response 之后，干掉对话框
                            // A null response is treated as no network. Dialogs are shown only
                            // while the activity is not finishing, so none is attached to a screen
                            // that is closing.
                            if (response == null) { // 无网络
                                if(OrderRejectActivity.this != null && !OrderRejectActivity.this.isFinishing())
                                    DialogManager.getInstance().showExceptionDialog(OrderRejectActivity.this, "请打开网络连接");
                            }
                            else if (ApiManager.getInstance().isEResponse(response, "") || ApiManager.getInstance().isENullResponse(response)) { // 返回错误
                                // Error responses are turned into an exception by
                                // exceptionVanReject and handed to ExceptionHandler. The screen
                                // stays open so the driver can try again.
                                if(OrderRejectActivity.this != null && !OrderRejectActivity.this.isFinishing())
                                    ExceptionHandler.handle(OrderRejectActivity.this, 0, ApiManager.getInstance().exceptionVanReject(response), false);
                            }
                            else {  // 有数据
                                // Any other response counts as success, and RESULT_OK tells the
                                // caller the rejection went through.
                                setResult(RESULT_OK);
                                finishAndStartAnim();
                            }
                        }
                    });
                }
            }
        });
    }

    //重置选项框字体颜色
    private void resetTextColor(){
        // Walks all children of the group but recolors only RadioButton instances, so any other
        // views in the group are left as they are.
        int count = radio_container.getChildCount();
        for(int i = 0; i < count; i++)
        {
            if(radio_container.getChildAt(i) instanceof RadioButton){
                RadioButton item = (RadioButton) radio_container.getChildAt(i);
                item.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    //选项框条目选中监听..
    private void setRadioBtnContent(){
        // Starts every option gray; the checked-change listener then darkens only the selected
        // one.
        this.resetTextColor();

        // 文本内容
        String contents[] = new String[]{"客户已经找到车","满足不了客户需求", "客户急用车",
        "客户不需要用车", "额外费用(如搬运、高速)没谈好", "其他"};

        // Array position k goes to button k+1, which matches the index the listener assigns.
        // Reordering the labels here changes which index the server receives for each text.
        radio_btn1.setText(contents[0]);
        radio_btn2.setText(contents[1]);
        radio_btn3.setText(contents[2]);
        radio_btn4.setText(contents[3]);
        radio_btn5.setText(contents[4]);
        radio_btn6.setText(contents[5]);

        radio_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each change first grays all options and then the switch darkens the new one, so
                // at most one label is dark at a time.
                resetTextColor();
                // The free-text box is shown only while the sixth option is checked.
                other_reason_container.setVisibility(checkedId == R.id.radio_btn6 ? View.VISIBLE : View.GONE);

                // Leaving the sixth option clears its error and hides the keyboard. The typed text
                // itself stays in the box.
                if(checkedId != R.id.radio_btn6){  // 如果切换不是最后一个“其它” 则取消其它输入文本的错误
                    other_reason_error.setVisibility(View.GONE);
                    // 隐藏键盘
                    UiManager.getInstance().hideKeyboard(OrderRejectActivity.this);
                }

                // Cleared on every change, so text typed for the sixth option is never sent with
                // another index. For the sixth option it is read again when confirm is pressed.
                selectedReason = "";
                // 单选框选中事件处理
                switch (checkedId) {
                    case R.id.radio_btn1:
                        radio_btn1.setTextColor(getResources().getColor(
                                R.color.readable_black));
                        index = 1;
                        break;
                    case R.id.radio_btn2:
                        radio_btn2.setTextColor(getResources().getColor(
                                R.color.readable_black));
                        index = 2;
                        break;
                    case R.id.radio_btn3:
                        radio_btn3.setTextColor(getResources().getColor(
                                R.color.readable_black));
                        index = 3;
                        break;
                    case R.id.radio_btn4:
                        radio_btn4.setTextColor(getResources().getColor(
                                R.color.readable_black));
                        index = 4;
                        break;
                    case R.id.radio_btn5:
                        radio_btn5.setTextColor(getResources().getColor(
                                R.color.readable_black));
                        index = 5;
                        break;
                    // Besides setting index 6, this focuses the text box and asks the input method
                    // service to show the soft keyboard for it.
                    case R.id.radio_btn6: {
                        index = 6;
                        radio_btn6.setTextColor(getResources().getColor(
                                R.color.readable_black));

                        //请求获取焦点
                        other_reason.requestFocus();
                        other_reason.setFocusable(true);
                        other_reason.setFocusableInTouchMode(true);

                        //打开键盘
                        InputMethodManager inputManager = (InputMethodManager) other_reason.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(other_reason, 0);
                        break;
                    }

                    // Any other id, such as the -1 reported when the group is cleared, leaves
                    // index at its previous value, with all labels already gray.
                    default:
                        break;
                }
            }
        });

        //  other_reason输入文本监听。
        other_reason.addTextChangedListener(new TextWatcher() {
            //改变前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            //改变中
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            //改变后
            @Override
            public void afterTextChanged(Editable s) {
                // Hides the error as soon as the box holds any text, spaces included. Clearing the
                // box does not bring the error back; only a new confirm with empty trimmed text
                // does.
                String content = other_reason.getText().toString();
                if(content != null && !content.equals(""))
                    other_reason_error.setVisibility(View.GONE);
            }
        });
    }

    //标题栏搞定..
    private void setTitleBar(){
        tvTitle.setText("订单接不了");
        right_btn.setText("联络客服");
        right_btn.setTextSize(14);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When dial returns false the no_sim message is shown. The number dialled comes
                // from the phone string resource.
                boolean hasSim = PhoneManager.getInstance().dial(getString(R.string.phone));
                if(!hasSim)
                    Toast.makeText(OrderRejectActivity.this, R.string.no_sim, Toast.LENGTH_LONG).show();
            }
        });

        // Behaves like the cancel button: it sets RESULT_CANCELED and uses the same exit
        // animation.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finishAndStartAnim();
            }
        });
    }

    /**
     * overridePendingTransition is called right after finish, so the closing transition uses the
     * slide-right animations instead of the default.
     */
    private void finishAndStartAnim(){
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide-right transition after super has handled the back press.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, for example if it
        // closes before the response arrives, so the dialog's window is not leaked.
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }
}
