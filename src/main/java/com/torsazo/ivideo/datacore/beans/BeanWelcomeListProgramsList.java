/*
 * Serializable wrapper around one list of hot-column programs, initially empty.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门栏目的节目列表
 */
public class BeanWelcomeListProgramsList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BeanWelcomeListPrograms> bean = new ArrayList<BeanWelcomeListPrograms>();

	public List<BeanWelcomeListPrograms> getBean() {
		return bean;
	}

	/**
	 * Replaces the whole list, so setting null makes getBean return null instead of an empty list.
	 */
	public void setBean(List<BeanWelcomeListPrograms> bean) {
		this.bean = bean;
	}
}
