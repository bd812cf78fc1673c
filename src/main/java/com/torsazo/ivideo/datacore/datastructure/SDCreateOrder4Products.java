package com.torsazo.ivideo.datacore.datastructure;

/**
 * 为所选产品生成订单
 * 返回 {"orderID","totalPrice"(分),"orderDate","orderStatus"("2"为待支付),"orderDes"}
 */
public class SDCreateOrder4Products extends SDCreateOrder4Charge {
}
