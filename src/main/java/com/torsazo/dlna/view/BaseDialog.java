package com.torsazo.dlna.view;

import android.app.Activity;

/**
 * 对话框样式的界面(Activity), 样式由清单中的主题给出
 */
public class BaseDialog extends Activity {
}
