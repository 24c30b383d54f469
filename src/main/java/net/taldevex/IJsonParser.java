/*
 * Contract for turning a JSON string into a parsed parser instance.
 */
package net.taldevex;

public interface IJsonParser 
{

	/**
	 * 将json结构的数据转为对象
	 */
	IJsonParser parse(String strJson) throws Exception;
}
