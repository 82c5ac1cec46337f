/*
 * Plain data holder with only public fields and no logic; yhqList, banners, board1 and list reuse
 * nested types declared in YWT and ZY, and the nested BoardBottomBean holds six strings for
 * board_bottom.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

public class ZAXH {

	public List<YWT.YhqListEntity> yhqList;
	public List<ZY.BannersEntity> banners;
	public String shopid;
	public String status;
	public String topimg;
	public String shareurl;
	public String sharetitle;
	public YWT.BoardListEntity.Board1Entity board1;
	public List<YWT.BoardListEntity.Board1Entity.ListEntity> list;
	public BoardBottomBean board_bottom;
	public  static  class  BoardBottomBean{
		public 		String  top;
		public 		String  status;
		public 		String  name;
		public 		String  logo;
		public 		String  icon;
		public 		String  url;
	}

}
