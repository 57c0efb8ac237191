/*
 * A serializable bean holding one entry of a code-table catalog, made only of private fields with
 * matching getters and setters and no other logic.
 */
package com.cyletro.common.core.cache;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 程序目录表value object
 * 
 */
public class CodeCacheCatalogVO implements Serializable {
	private String bmmc = null;// 编码
	/**
	 * A primitive int, so it reads 0 until set, unlike the other fields, which start null.
	 */
	private int gxxh;// 更新序号
	private String dmzmmc = null;// 代码名缩写
	private String ms = null;// 描述
	private String bbh = null;// 版本号
	private Calendar gxrq = null;// 更新日期
	private String gxmssm = null;// 更新描述说明
	private String gxrydm = null;// 更新人员代码
	private Calendar yxqsrq = null;// 有效起始日期
	private Calendar yxzzrq = null;// 有效截止日期
	private String swjgdm = null;// 税务机关
	private String whbj = null;// 维护标记
	private Calendar lrsj = null;// 录入日期
	private Calendar xgsj = null;// 修改日期

	private String dsmc = null;// 多数据存放组件
	/**
	 * Starts as "" rather than null, so an unset ordering reads as an empty string.
	 */
	private String order = "";// 排序字段

	public String getBbh() {
		return bbh;
	}

	public String getBmmc() {
		return bmmc;
	}

	public String getDmzmmc() {
		return dmzmmc;
	}

	public String getGxmssm() {
		return gxmssm;
	}

	/**
	 * Returns the stored Calendar object itself, so a caller who mutates it changes this bean's
	 * state; the same holds for every Calendar getter.
	 */
	public Calendar getGxrq() {
		return gxrq;
	}

	public String getGxrydm() {
		return gxrydm;
	}

	public int getGxxh() {
		return gxxh;
	}

	public Calendar getLrsj() {
		return lrsj;
	}

	public String getMs() {
		return ms;
	}

	public String getSwjgdm() {
		return swjgdm;
	}

	public String getWhbj() {
		return whbj;
	}

	public Calendar getXgsj() {
		return xgsj;
	}

	public Calendar getYxqsrq() {
		return yxqsrq;
	}

	public Calendar getYxzzrq() {
		return yxzzrq;
	}

	public void setBbh(String bbh) {
		this.bbh = bbh;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public void setDmzmmc(String dmzmmc) {
		this.dmzmmc = dmzmmc;
	}

	public void setGxmssm(String gxmssm) {
		this.gxmssm = gxmssm;
	}

	/**
	 * Keeps the caller's Calendar reference rather than a copy, so later changes made by the
	 * caller show through; the same holds for every Calendar setter.
	 */
	public void setGxrq(Calendar gxrq) {
		this.gxrq = gxrq;
	}

	public void setGxrydm(String gxrydm) {
		this.gxrydm = gxrydm;
	}

	public void setGxxh(int gxxh) {
		this.gxxh = gxxh;
	}

	public void setLrsj(Calendar lrsj) {
		this.lrsj = lrsj;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public void setSwjgdm(String swjgdm) {
		this.swjgdm = swjgdm;
	}

	public void setWhbj(String whbj) {
		this.whbj = whbj;
	}

	public void setXgsj(Calendar xgsj) {
		this.xgsj = xgsj;
	}

	public void setYxqsrq(Calendar yxqsrq) {
		this.yxqsrq = yxqsrq;
	}

	public void setYxzzrq(Calendar yxzzrq) {
		this.yxzzrq = yxzzrq;
	}

	public String getDsmc() {
		return dsmc;
	}

	public void setDsmc(String dsmc) {
		this.dsmc = dsmc;
	}

	public String getOrder() {
		return order;
	}

	/**
	 * Accepts null, which replaces the "" default.
	 */
	public void setOrder(String order) {
		this.order = order;
	}
}
