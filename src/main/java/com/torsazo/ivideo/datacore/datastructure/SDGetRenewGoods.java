package com.torsazo.ivideo.datacore.datastructure;

/**
 * 获取一键续费的产品(客户已订购的产品)
 * 返回 {"goods":[{"goodsID","goodsName","goodsPrice"(分),"goodsImgUrl","strategyCode","duration"}]}
 */
public class SDGetRenewGoods extends SDGetProductsByPid {
}
