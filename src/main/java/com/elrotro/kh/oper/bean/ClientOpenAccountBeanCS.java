package com.elrotro.kh.oper.bean;

import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.MDictionary;
import com.elrotro.kh.utils.Utils;

public class ClientOpenAccountBeanCS {
	public String happenSalesCode;//String	发生营业部代码	经纪人所在营业部代码:3字节
	public String objectiveSales;//String	目标营业部	当发生营业部代码与目标营业部代码不相等时，自动转跨营业部开户 200 7
	public String customerID;//String	客户ID	联网开户，传入客户号,修改个人信息时，传入客户代码
	public String customerName;//String	客户名称	简化名称
	public String customerFullName;//String	客户全称
	public String emailAddress;//Email地址	emailAddress
	public String tradePwd;//String	交易密码
	public String moneyPwd;//String	资金密码
	public String sex;//Int	性别	"0-男，1-女"
	public String nationality;//String	国籍	CMS代码
	public String papersStyle;//Int	证件种类	0-二代 1-身份证 2-户口簿 3-军官证 4-士兵证 5-警官证 6-文职证 7-客运证 8-学生证 9-教师证 A-离休证 B-退休证 C-台胞证 D-港澳通行证 E-护照 F-营业执照 G-其他
	public String papersNumber;//String	证件编号	证件号码
	public String papersAdress;//String	证件地址
	public String postalCode;//String	邮政编码
	public String officePhone;//String	办公电话
	public String facsimile;//String	传真	fax
	public String mobilePhone;//String	手机号码
	public String contactPhone;//String	联系电话
	public String E_MAIL;//String	电子信箱
	public String remarks;//String	备注
	public String businessControl;//Boolean	业务控制	"0-普通户 1-止付户 2-冻结户"
	public String address;//String	联系地址	沟通地址
	public String homePhone;//String	家庭电话
	public String addressee;//String	收件人
	public String salesmanCode;//String	经纪人代码
	public String cardEffectiveDate;//String	证件有效期限
	public String tellerCode;//String	柜员代码	
	public String NetWorkCode;//String	网点代码
	public String organOrPersonal;//String	机构个人标识	"0:普通零售业务客户,1:",2:自助预留,自动扣款预留;"
	public String machineHandRecord;//String	现场录像	"机器开户录像标志，1-录像"

	/*以下是个人属性*/
	public String profession;//String	职业CMS代码
	public String maritalStatus;//婚姻状况	00-未婚 10-已婚 20-离婚 30-丧偶 40-再婚 99-其他
	public String education;//String	文化程度CMS代码
	public String familyIncome;//String	家庭年收入	"0-无 10-5-10 20-10-50 30-50-100 40 100--300 50-300-500 60-500-1000 70-1000提上"
	public String nation;//String	民族CMS代码
	public String priorityCallSign;//String	优先级标志	"1-普通；2-VIP；9-高干"
	public String birthDate;//String	出生日期	YYYYMMDD
	public String openAccountsSource;//String	开户渠道	"1-批量；2-自助； 9-其它"
	public String witnessesCode;//String	见证方(保荐人)代码	机构开户使用 Length(6)
	public String cicard;//String	符合CISCS标准的一代证上的字节数据	磁条信息
	/*上面是个人属性*/
	
	public String otherMsg;//String	其它信息	字符类型（Length=900 \n200"";40"";20"";30"";230）其他信息的一组值不能跨行
	public String countryFlag;//String	是否开通跨地区交易权限	"开通1， 1-开通 0-关闭"
	public String chargesRate;//String	客户费率	"客户配对费率， 1-标准 2-低费率1 3-低费率2 4-最低费率 5-期权协议费率2.5/30 6-协议费率1.7/10 7-协议费率1.7/10"

	/**
	 * Builds the account request from StoreViewDatas entries plus fixed codes. CmsKHOper.mOption
	 * must be set before the call or reading chargesRate throws.
	 */
	public void setValues(){
		happenSalesCode = "000";
		objectiveSales = StoreViewDatas.getEntryData(33);
		customerID = "";
		// Short and full name both come from entry 5.
		customerName = StoreViewDatas.getEntryData(5);
		customerFullName = StoreViewDatas.getEntryData(5);
		emailAddress = StoreViewDatas.getEntryData(41);
		tradePwd =  StoreViewDatas.getEntryData(62);
		moneyPwd = StoreViewDatas.getEntryData(63);
		sex = StoreViewDatas.getEntryData(6);
		nationality = MDictionary.AREA_VALUE[0];
		//国籍字典
		papersStyle = MDictionary.IDTYPE_VALUE[0];
		//证件种类字典

		papersNumber = StoreViewDatas.getEntryData(7);
		papersAdress = StoreViewDatas.getEntryData(8);
		postalCode = StoreViewDatas.getEntryData(10);
		officePhone = StoreViewDatas.getEntryData(80);
		facsimile = StoreViewDatas.getEntryData(47);
		// Mobile and contact phone both come from entry 21.
		mobilePhone = StoreViewDatas.getEntryData(21);
		contactPhone = StoreViewDatas.getEntryData(21);
		E_MAIL = StoreViewDatas.getEntryData(46);
		remarks = StoreViewDatas.getEntryData(52);
		businessControl = "";
		address = StoreViewDatas.getEntryData(45);
		homePhone = StoreViewDatas.getEntryData(81);
		addressee = StoreViewDatas.getEntryData(42);
		salesmanCode = StoreViewDatas.getEntryData(51);
		cardEffectiveDate = StoreViewDatas.getEntryData(9);  //证件有效期限
		tellerCode = "";
		NetWorkCode = "";
		organOrPersonal = "2";
		machineHandRecord = "0";

		/*以下是个人属性*/
		profession = StoreViewDatas.getEntryData(12) ;
		//职业字典
		maritalStatus = "";
		education = StoreViewDatas.getEntryData(11);
		//文化程度
		familyIncome = StoreViewDatas.getEntryData(48);
		nation = StoreViewDatas.getEntryData(14);
		//民族
		priorityCallSign = "1";
		birthDate = StoreViewDatas.getEntryData(15);
		openAccountsSource = "8";
		//开户渠道
		witnessesCode = "";
		cicard = "";
		// otherMsg is a fixed-width record, 40+20+30+30 = 120 chars, in this order. The first
		// field is always blank padding, and each field is cut or padded separately so later
		// fields keep their offsets.
		String jyfw = getLongStr("", 40);  //交易范围
		String qtname = getLongStr(StoreViewDatas.getEntryData(53), 20);
		String qtphone = getLongStr(StoreViewDatas.getEntryData(54), 30);
		String qtgh = getLongStr(StoreViewDatas.getEntryData(55), 30);
		otherMsg = jyfw + qtname + qtphone + qtgh;
		countryFlag = "0";
		chargesRate = CmsKHOper.mOption.chargesRate;
	}

	/**
	 * Right-pads s with spaces to len, e.g. ("abc", 5) gives "abc  ". If s is already len chars or
	 * longer, Utils.SplitString handles it instead. s must not be null.
	 */
	public static String getLongStr(String s , int len){
		char[] tempChar = s.toCharArray();
		String tempS = s;
		if(tempChar.length < len){
			char space = ' '; //默认空字符
			int tempI= 0;
			int tempT = tempChar.length;
			// Adds one space per pass until the length reaches len.
			while(tempT < len){
				tempS += space;
				tempI =  tempS.toCharArray().length;
				tempT = tempI;
			}
			return tempS;
		}else{
			tempS = Utils.SplitString(s ,len);
		}
		return tempS;
	}

}
