package com.torsazo.sanping.phone.widget;

/**
 * 对话框样式的界面(Activity): 与DLNA库的BaseDialog相同
 */
public class BaseDialog extends com.torsazo.dlna.view.BaseDialog {
}
