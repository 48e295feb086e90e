/*
 * Carries one Wi-Fi snapshot as public String fields with matching getters and setters, so values
 * can be read and written either way. WifiDao.saveWifiInfo persists only ssid, bssid, apsinfo,
 * gisx and gisy and generates its own infoid. getWifiInfosByPage rebuilds instances that hold
 * those five plus the stored infoid. The remaining link, address and SDK fields are not written to
 * the wifi_info table by that code.
 */
package com.chinamobile.app.lib.data;

@SuppressWarnings("unused")
public class CWifiInfo {

	/**
	 * Fields are public, so code can bypass the setters; saveWifiInfo itself reads apsinfo
	 * directly instead of calling getApsinfo.
	 */
	public String ssid;
	public String bssid;
	public String mac;
	public String hiddenssid;
	public String rssi;
	public String linkspeed;
	public String ipaddress;
	public String dns1;
	public String dns2;
	public String gateway;
	public String leaseduration;
	public String netmask;
	public String serveraddress;
	public String describecontents;
	public String apsinfo;
	public String wlanacname;
	public String sdk_version;
	public String gisx;// gis坐标x
	public String gisy;// gis坐标Y
	public String infoid;// 节点唯一标识

	/**
	 * 生成的唯一标识
	 * 
	 * @return
	 */
	public String getInfoid() {
		return infoid;
	}

	/**
	 * A value set here is not used by saveWifiInfo, which always generates a fresh UUID; the id
	 * read back from the table by getWifiInfosByPage is the one WifiDao.delete matches.
	 */
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getHiddenssid() {
		return hiddenssid;
	}

	public void setHiddenssid(String hiddenssid) {
		this.hiddenssid = hiddenssid;
	}

	/**
	 * rssi, linkspeed and the address fields are all Strings, so callers that compare or compute
	 * with them must parse them first.
	 */
	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public String getLinkspeed() {
		return linkspeed;
	}

	public void setLinkspeed(String linkspeed) {
		this.linkspeed = linkspeed;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getLeaseduration() {
		return leaseduration;
	}

	public void setLeaseduration(String leaseduration) {
		this.leaseduration = leaseduration;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getServeraddress() {
		return serveraddress;
	}

	public void setServeraddress(String serveraddress) {
		this.serveraddress = serveraddress;
	}

	public String getDescribecontents() {
		return describecontents;
	}

	public void setDescribecontents(String describecontents) {
		this.describecontents = describecontents;
	}

	public String getApsinfo() {
		return apsinfo;
	}

	public void setApsinfo(String apsinfo) {
		this.apsinfo = apsinfo;
	}

	public String getWlanacname() {
		return wlanacname;
	}

	public void setWlanacname(String wlanacname) {
		this.wlanacname = wlanacname;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	/**
	 * gisx and gisy are stored as text and written to the table unchanged, so their format is
	 * whatever the caller supplied.
	 */
	public String getGisx() {
		return gisx;
	}

	public void setGisx(String gisx) {
		this.gisx = gisx;
	}

	public String getGisy() {
		return gisy;
	}

	public void setGisy(String gisy) {
		this.gisy = gisy;
	}

	/**
	 * Lists every field except infoid, labelled WifiInfo and in declaration order; null fields
	 * print as the text null.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("WifiInfo [ssid=");
		builder.append(ssid);
		builder.append(", bssid=");
		builder.append(bssid);
		builder.append(", mac=");
		builder.append(mac);
		builder.append(", hiddenssid=");
		builder.append(hiddenssid);
		builder.append(", rssi=");
		builder.append(rssi);
		builder.append(", linkspeed=");
		builder.append(linkspeed);
		builder.append(", ipaddress=");
		builder.append(ipaddress);
		builder.append(", dns1=");
		builder.append(dns1);
		builder.append(", dns2=");
		builder.append(dns2);
		builder.append(", gateway=");
		builder.append(gateway);
		builder.append(", leaseduration=");
		builder.append(leaseduration);
		builder.append(", netmask=");
		builder.append(netmask);
		builder.append(", serveraddress=");
		builder.append(serveraddress);
		builder.append(", describecontents=");
		builder.append(describecontents);
		builder.append(", apsinfo=");
		builder.append(apsinfo);
		builder.append(", wlanacname=");
		builder.append(wlanacname);
		builder.append(", sdk_version=");
		builder.append(sdk_version);
		builder.append(", gisx=");
		builder.append(gisx);
		builder.append(", gisy=");
		builder.append(gisy);
		builder.append("]");
		return builder.toString();
	}

}
