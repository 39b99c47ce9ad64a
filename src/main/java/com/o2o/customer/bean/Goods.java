package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 金产品
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id; // 物品编号
	private String goodsName; // 名称
	private String material; // 材质
	private Double price; // 单价(元)
	private String weight; // 重量(克)
	private String recommend; // 描述
	private String goodInfo; // 列表中显示的物品说明
	private Integer storage; // 库存
	private Integer count; // 购买数量
	private ThumbnailPic thumbnailPic; // 缩略图

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getGoodInfo() {
		return goodInfo;
	}

	public void setGoodInfo(String goodInfo) {
		this.goodInfo = goodInfo;
	}

	public Integer getStorage() {
		return storage;
	}

	public void setStorage(Integer storage) {
		this.storage = storage;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public ThumbnailPic getThumbnailPic() {
		return thumbnailPic;
	}

	public void setThumbnailPic(ThumbnailPic thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

}
