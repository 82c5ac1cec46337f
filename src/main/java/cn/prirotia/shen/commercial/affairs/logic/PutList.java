/*
 * Turns each kind of app list into a single text value and back, using Java object serialization
 * wrapped in Android Base64, so the list can be kept wherever only strings fit. Every encoder
 * writes the whole list with ObjectOutputStream and returns the Base64 text, or the literal
 * "false" when an IOException occurs. Every decoder reverses those steps and returns null on any
 * checked exception. The methods share no state and can be called in any order, but a string
 * decodes correctly only through a decoder whose element type matches what was encoded.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.util.Base64;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.ImageInfo;
import cn.prirotia.shen.commercial.affairs.mode.Address;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.mode.Commodity;
import cn.prirotia.shen.commercial.affairs.mode.Information;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.mode.Shop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/*
* 该类主要对工具类进行集合存储；
* 
*/
public class PutList {

	// 把shopList大集合转换成String
	public static String shopListString(List<Shop> shopList) {
		// Starts as the failure marker and is replaced only once encoding has finished, so callers
		// must compare the result against "false" rather than test for null or emptiness.
		String tempString = "false";
		try {
			// 3000 is only the starting buffer capacity; ByteArrayOutputStream grows as needed, so
			// larger lists are not cut off.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Writes the list and, through it, every element; if any element's class is not
			// Serializable, NotSerializableException (an IOException) is thrown and the method
			// returns "false". A null list writes a null reference, which later decodes back to
			// null.
			out.writeObject(shopList);
			// Base64.DEFAULT breaks the output into lines with newline characters; the decoders
			// also use DEFAULT, which skips those line breaks.
			tempString = Base64.encodeToString(bytes.toByteArray(),
					Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			// Needed because an IOException from close() would arrive after tempString already
			// holds the encoded text; this resets it so the call still reports "false".
			tempString = "false";
		}
		return tempString;
	}

	// 把shopList大集合String转换成list集合
	@SuppressWarnings({ "resource", "unchecked" })
	public static List<Shop> StringShopList(String shopListString) {
		// Stays null unless readObject completes, so null is both the failure result and the
		// result for a list that was stored as null; the two cannot be told apart.
		List<Shop> shopList = null;
		try {
			// Base64 text is ASCII, so the default charset of getBytes() does not change it. A
			// null argument throws NullPointerException here, and bad padding makes decode throw
			// IllegalArgumentException; neither is caught below, so both reach the caller.
			byte[] decoded = Base64.decode(shopListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			// The constructor reads the serialization header at once: an empty string decodes to
			// zero bytes and fails here with EOFException, giving null, and bytes without the
			// header fail with StreamCorruptedException.
			ObjectInputStream ois = new ObjectInputStream(bis);
			// The cast checks only that the object is a List; any other type throws
			// ClassCastException, which is not caught. Element types are not checked, so a list of
			// other elements is returned and fails only when an element is used as a Shop.
			shopList = (List<Shop>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			// StreamCorruptedException is a subclass of IOException, so its handler must come
			// before the IOException one or the code would not compile; both give the same null
			// result.
			shopList = null;
		} catch (IOException e) {
			shopList = null;
		} catch (ClassNotFoundException e) {
			// Raised when the stream names a class that cannot be loaded in this app.
			shopList = null;
		}
		return shopList;
	}

	// 把商品集合转化成String
	public static String commodityListString(List<Commodity> commodityList) {
		// Same steps as shopListString, for Commodity lists; the serialized form names the element
		// classes, so a Commodity string passed to StringShopList comes back as a List whose
		// elements are not Shop.
		String commodityListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(commodityList);
			commodityListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			commodityListString = "false";
		}
		return commodityListString;
	}

	// 把String转化成商品集合
	@SuppressWarnings({ "resource", "unchecked" })
	public static List<Commodity> StringCommodityList(String commodityListString) {
		// Any string from this class's encoders passes the List cast here, so the caller must pass
		// only output of commodityListString.
		List<Commodity> commodityList = null;
		try {
			byte[] decoded = Base64.decode(commodityListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			commodityList = (List<Commodity>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			commodityList = null;
		} catch (IOException e) {
			commodityList = null;
		} catch (ClassNotFoundException e) {
			commodityList = null;
		}
		return commodityList;
	}

	// 把收藏集合转换成String

	public static String collectShopListString(List<ImageInfo> collectShopList) {
		// Uses the same steps as the other encoders; if encoding fails it also logs before
		// returning "false".
		String collectShopListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(collectShopList);
			collectShopListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			// Logs the exception message under this tag before returning the failure marker; this
			// method and displayShopListString are the two encoders here that log.
			Log.e("PutList--collectShopListString", e.getMessage());
			collectShopListString = "false";
		}
		return collectShopListString;
	}

	// 把String转化为收藏集合

	@SuppressWarnings({ "resource", "unchecked" })
	public static List<ImageInfo> StringCollectShopList(
			String collectShopListString) {
		// Accepts output from collectShopListString and displayShopListString alike, since both
		// write List<ImageInfo>; nothing in the string records which of the two produced it.
		List<ImageInfo> collectShopList = null;
		try {
			byte[] decoded = Base64.decode(collectShopListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			collectShopList = (List<ImageInfo>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			collectShopList = null;
		} catch (IOException e) {
			collectShopList = null;
		} catch (ClassNotFoundException e) {
			collectShopList = null;
		}
		return collectShopList;
	}

	// 把浏览的集合转换成String
	public static String displayShopListString(List<ImageInfo> displayShopList) {
		// Identical to collectShopListString except that it logs the exception itself rather than
		// its message.
		String displayShopListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(displayShopList);

			displayShopListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();
		} catch (IOException e) {
			// Concatenating with "" turns the exception into its toString(), the class name plus
			// any message, so the logged text is never null.
			Log.e("PutList--displayShopListString", e + "");
			displayShopListString = "false";
		}
		return displayShopListString;
	}

	// 把String转换成集合
	@SuppressWarnings({ "resource", "unchecked" })
	public static List<ImageInfo> StringDisplayShopList(
			String displayShopListString) {
		// Decodes the same way as StringCollectShopList, so the two lists stay apart only by being
		// kept in separate strings.
		List<ImageInfo> displayShopList = null;
		try {
			byte[] decoded = Base64.decode(displayShopListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			displayShopList = (List<ImageInfo>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			displayShopList = null;
		} catch (IOException e) {
			displayShopList = null;
		} catch (ClassNotFoundException e) {
			displayShopList = null;
		}
		return displayShopList;
	}

	// 把资讯集合转换成String
	public static String informationListString(List<Information> informationList) {
		// A "false" result is itself a string that could be stored; check for it before saving, or
		// the decoder is later handed the marker instead of a list.
		String informationListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(informationList);
			informationListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();
		} catch (IOException e) {
			informationListString = "false";
		}
		return informationListString;
	}

	// 把String转化为资讯集合
	public static List<Information> StringinformationList(
			String informationListString) {
		// A null result means decoding failed or a null list was stored; handle it before
		// iterating the list.
		List<Information> informationList = null;
		try {
			byte[] decoded = Base64.decode(informationListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			informationList = (List<Information>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			informationList = null;
		} catch (IOException e) {
			informationList = null;
		} catch (ClassNotFoundException e) {
			informationList = null;
		}
		return informationList;
	}

	// 把MyConcern（我的关注）大集合转换成String
	public static String myConcernListString(List<MyConcern> myConcernList) {
		// MyConcern lists have two encoders, this one and allFriendListString, whose outputs are
		// interchangeable.
		String myConcernListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(myConcernList);
			myConcernListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			myConcernListString = "false";
		}
		return myConcernListString;
	}

	// 把String转化为MyConcern（我的关注）大集合

	public static List<MyConcern> StringMyConcernList(String myConcernListString) {
		// Decodes strings from either myConcernListString or allFriendListString.
		List<MyConcern> myConcernList = null;
		try {
			byte[] decoded = Base64.decode(myConcernListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			myConcernList = (List<MyConcern>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			myConcernList = null;
		} catch (IOException e) {
			myConcernList = null;
		} catch (ClassNotFoundException e) {
			myConcernList = null;
		}
		return myConcernList;
	}

	// 把MyConcern（我所有的好友）大集合转换成String
	public static String allFriendListString(List<MyConcern> allFriendList) {
		// Same steps as myConcernListString, for the friend list.
		String allFriendListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(allFriendList);
			allFriendListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();
		} catch (IOException e) {
			allFriendListString = "false";
		}
		return allFriendListString;
	}

	// 把String转化为MyConcern（我所有的好友）大集合

	public static List<MyConcern> StringAlFriendList(String allfriendListString) {
		// The parameter name differs in case from the field it mirrors, but decoding is the same
		// as StringMyConcernList.
		List<MyConcern> allFriendList = null;
		try {
			byte[] decoded = Base64.decode(allfriendListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			allFriendList = (List<MyConcern>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			allFriendList = null;
		} catch (IOException e) {
			allFriendList = null;
		} catch (ClassNotFoundException e) {
			allFriendList = null;
		}
		return allFriendList;
	}

	// 把Address（姓名和地址）大集合转换成String
	public static String deliveryAddressListString(
			List<Address> deliveryAddressList) {
		// Address elements must be Serializable, or this returns "false".
		String deliveryAddressListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(deliveryAddressList);
			deliveryAddressListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			deliveryAddressListString = "false";
		}
		return deliveryAddressListString;
	}

	// 把String转化为Address（姓名和地址）大集合

	public static List<Address> StringDeliveryAddressList(
			String deliveryAddressListString) {
		// An empty stored list comes back as an empty list, not null, so null here means failure
		// or a stored null.
		List<Address> deliveryAddressList = null;
		try {
			byte[] decoded = Base64.decode(deliveryAddressListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			deliveryAddressList = (List<Address>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			deliveryAddressList = null;
		} catch (IOException e) {
			deliveryAddressList = null;
		} catch (ClassNotFoundException e) {
			deliveryAddressList = null;
		}
		return deliveryAddressList;
	}

	// 分享圈把集合转化为String

	public static String albumListString(List<Album> albumList) {
		// Same element type as shoppingCircleParentString, so output from either decodes through
		// StringAlbumList or StringShoppingCircleParent.
		String albumListString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(albumList);
			albumListString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			albumListString = "false";
		}
		return albumListString;
	}

	// 分享圈把String转换为集合
	public static List<Album> StringAlbumList(String albumListString) {
		// Returns null on failure; the List cast does not check that elements are Album.
		List<Album> albumList = null;
		try {
			byte[] decoded = Base64.decode(albumListString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			albumList = (List<Album>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			albumList = null;
		} catch (IOException e) {
			albumList = null;
		} catch (ClassNotFoundException e) {
			albumList = null;
		}
		return albumList;
	}

	// 分享圈总的集合转化为String
	public static String albumString(List<List<Album>> albumList) {
		// Writes the outer list, each inner list and every Album, so every inner list object must
		// be Serializable as well.
		String albumString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(albumList);
			albumString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			albumString = "false";
		}
		return albumString;
	}

	// 分享圈总的String转化为集合
	public static List<List<Album>> StringAlbum(String albumString) {

		// The cast checks only the outer List; each inner element is cast to List<Album> only when
		// it is accessed.
		List<List<Album>> albumList = null;
		try {
			byte[] decoded = Base64.decode(albumString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			albumList = (List<List<Album>>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			albumList = null;
		} catch (IOException e) {
			albumList = null;
		} catch (ClassNotFoundException e) {
			albumList = null;
		}
		return albumList;
	}

	// 把购物圈的子集合转化为String
	public static String shoppingCircleChildString(
			List<List<Album>> shoppingCircleChildList) {
		// Same structure as albumString, so strings from either decode through StringAlbum or
		// StringShoppingCircleChild.
		String shoppingCircleChildString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(shoppingCircleChildList);
			shoppingCircleChildString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			shoppingCircleChildString = "false";
		}
		return shoppingCircleChildString;
	}

	// 把String转化为购物圈的子集合
	public static List<List<Album>> StringShoppingCircleChild(
			String shoppingCircleChildString) {
		// Decodes a nested list; an empty string gives null, as in the other decoders.
		List<List<Album>> shoppingCircleChildList = null;
		try {
			byte[] decoded = Base64.decode(shoppingCircleChildString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			shoppingCircleChildList = (List<List<Album>>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			shoppingCircleChildList = null;
		} catch (IOException e) {
			shoppingCircleChildList = null;
		} catch (ClassNotFoundException e) {
			shoppingCircleChildList = null;
		}
		return shoppingCircleChildList;
	}

	// 把购物圈的父集合转化为String
	public static String shoppingCircleParentString(
			List<Album> shoppingCircleParentList) {
		// Same steps as albumListString for a List<Album>.
		String shoppingCircleParentString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(shoppingCircleParentList);
			shoppingCircleParentString = Base64.encodeToString(
					bytes.toByteArray(), Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			shoppingCircleParentString = "false";
		}
		return shoppingCircleParentString;
	}

	// 把String转化为购物圈的父集合
	public static List<Album> StringShoppingCircleParent(
			String shoppingCircleParentString) {

		// Last decoder of the set; it fails and returns in the same ways as the others.
		List<Album> shoppingCircleParentList = null;
		try {
			byte[] decoded = Base64.decode(
					shoppingCircleParentString.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			shoppingCircleParentList = (List<Album>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			shoppingCircleParentList = null;
		} catch (IOException e) {
			shoppingCircleParentList = null;
		} catch (ClassNotFoundException e) {
			shoppingCircleParentList = null;
		}
		return shoppingCircleParentList;
	}

}
