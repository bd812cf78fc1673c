package com.torsazo.dlna.view;

/**
 * 选择渲染器并遥控: 与手机端的设备列表界面相同
 */
public class DMRListDialog extends com.torsazo.sanping.phone.widget.DMRListDialog {
}
