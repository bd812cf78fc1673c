package com.torsazo.ivideo.datacore.datastructure;

/**
 * 获取营业厅某栏目的产品
 * 返回 {"goods":[{"goodsID","goodsName","goodsPrice"(分),"goodsImgUrl","strategyCode","duration"}]}
 */
public class SDGetGoods extends SDGetProductsByPid {
}
