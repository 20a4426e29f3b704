/*
 * PayContentInfo holds the payment details of one paid content item, read in a single pass from a
 * JSON object by fromJson.
 */
package cc.ralnedor.gcw.entity.course;

import java.io.Serializable;

import org.json.JSONObject;

public class PayContentInfo implements Serializable{
	private int payContentId;//int, 收费内容ID
	private int payMethod;//int, 收费模式
	private int payContentCoinPrice;//int, 收费内容价值
	private int payContentCastPrice;//int,	收费内容价值
	private int ifAlreadyPay;//int, 是否已支付
	
	 public void fromJson(JSONObject jsonObject){
	        if(jsonObject == null){
	            return;
	        }
	        // Unlike the fillFromJson methods, this overwrites every field. A missing key stores
	        // optInt's 0, so reusing an instance clears any value the new JSON lacks.
	        payContentId = jsonObject.optInt("payContentId");
	        payMethod = jsonObject.optInt("payMethod");
	        payContentCoinPrice = jsonObject.optInt("payContentCoinPrice");
	        payContentCastPrice = jsonObject.optInt("payContentCastPrice");
	        ifAlreadyPay = jsonObject.optInt("ifAlreadyPay");
	    }

	public int getPayContentId() {
		return payContentId;
	}

	public int getPayContentCoinPrice() {
		return payContentCoinPrice;
	}

	public int getIfAlreadyPay() {
		return ifAlreadyPay;
	}
}
