/*
 * Plain holder for one ordered item with all seven values kept as strings; the no-argument
 * constructor leaves every field null, and the other sets all seven in parameter order.
 */
package cn.prirotia.shen.commercial.affairs.order;

public class OrderCommodityItem {

	public String  id ;
	public String imageUrl;
	public String price;
	public String totlenum;
	public String count;
	public String type;
	public String name;






	public OrderCommodityItem(){}

	public OrderCommodityItem(String id, String imageUrl, String  price,String totlenum ,String count, 
			String type ,String name)
	{
		this.id=id;
		this.imageUrl = imageUrl;
		this.price =price;
		this.totlenum = totlenum;
		this.count = count;
		this.type = type;
		this.name =name;
	}
}
