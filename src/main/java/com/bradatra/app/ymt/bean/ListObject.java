/*
 * Group entry for a grouped list. It wraps a list of VaccineBean children.
 */
package com.bradatra.app.ymt.bean;

import java.util.List;

//group类,存放group数据
public class ListObject{
	private List<VaccineBean> childArray;
	/**
	 * The constructor keeps the given list itself, so addChild changes the caller's list too. A
	 * null list makes addChild and getListObjectSize throw.
	 */
	public ListObject(List<VaccineBean> child){
		childArray=child;
	}
	public List<VaccineBean> getChildArray() {
		return childArray;
	}
	public void setChildArray(List<VaccineBean> child) {
		childArray = child;
	}
	public void addChild(VaccineBean v){
		childArray.add(v);
	}
	public int getListObjectSize(){
		return childArray.size();
	}
}
