/*
 * Registration screen contract that supplies the phone, device id, code, password, name and a
 * CountDownTimer, and shows progress, errors or messages before moving on.
 */
package com.wellaria.huolala.view;

import android.os.CountDownTimer;

import com.wellaria.huolala.Enum.ErrorEnum;

public interface IRegistSendCodeView {

    CountDownTimer getTimer();//获取计时器

    String getTel();//获取电话

    String getDeviceId_2();//获得设备码

    void getCodeCheck();

    String getCode();

    String getPwd();

    String getName();

    void showTime();

    void hideProgress();//隐藏progress

    void showProgress();//显示progres

    void showNetError(ErrorEnum errorEnum);

    void ToRegBaseInfo();

    void showDialog(String text);//显示提示消息
}
