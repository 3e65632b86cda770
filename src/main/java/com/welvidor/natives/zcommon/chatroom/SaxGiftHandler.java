/*
 * Parses a gift XML stream with android.sax into GiftInfo objects, one for each entry element
 * under the namespaced gift root. The start listener builds a GiftInfo from the entry's attributes
 * and keeps it in a field shared with the end listener. The end listener files it into one of five
 * category lists by categoryType 1 to 5, and also into the full list. parse creates fresh lists on
 * every call, so the getters return null before the first parse, and a new parse replaces what
 * they return.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class SaxGiftHandler {
    
    /** 原子数空间 */
    private static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";
    /** 根节点名称 */
    private String tRootElement = "gift";
    private String tEntryElement = "entry";
    private static final String Tag = "SaxGiftHandler";
    
    /**
     * The entry currently being built; the start and end listeners share it, which relies on entry
     * elements not nesting.
     */
    private GiftInfo giftInfo;
    private List<GiftInfo> giftInfoList;
    private List<GiftInfo> giftInfoOthers;
    private List<GiftInfo> gifts_hot;
    private List<GiftInfo> gifts_lucky;
    private List<GiftInfo> gifts_interest;
    private List<GiftInfo> gifts_love;
    private List<GiftInfo> gifts_luxury;
    
    public void parse(InputStream pInStream){
        giftInfoList=new ArrayList<GiftInfo>();
        giftInfoOthers=new ArrayList<GiftInfo>();
        gifts_hot=new ArrayList<GiftInfo>();
        gifts_lucky=new ArrayList<GiftInfo>();
        gifts_interest=new ArrayList<GiftInfo>();
        gifts_love=new ArrayList<GiftInfo>();
        gifts_luxury=new ArrayList<GiftInfo>();
        
        /** 根节点 */
        RootElement tRootEle = new RootElement(ATOM_NAMESPACE, tRootElement);
        /** entry节点 */
        Element tEntryElement = tRootEle.getChild(ATOM_NAMESPACE, this.tEntryElement);
        // Attribute values go through Integer.parseInt, so a missing or non-numeric value throws
        // out of Xml.parse and ends the whole parse at the catch below, keeping only the entries
        // filed before it.
        tEntryElement.setStartElementListener(new StartElementListener() {
                    public void start(Attributes attributes) {
                        giftInfo = new GiftInfo();
                        String id = attributes.getValue("");
                        String att1=attributes.getValue("name");
                        String att2=attributes.getValue("price");
                        String att3=attributes.getValue("type");
                        String clssNum=attributes.getValue("categoryType");
                        String giftTpye=attributes.getValue("giftType");
                        giftInfo.setGiftId(Integer.parseInt(id));
                        giftInfo.setGiftName(att1);
                        giftInfo.setGiftPrice(Integer.parseInt(att2));
                        giftInfo.setGiftLocalType(Integer.parseInt(att3));
                        // Every parsed gift gets display type 1.
                        giftInfo.setDisplayType(1);
                        giftInfo.setGiftCategoryType(Integer.parseInt(clssNum));
                        giftInfo.setGiftGifType(Integer.parseInt(giftTpye));
                    }
        });
        tEntryElement.setEndElementListener(new EndElementListener() {
            public void end() {
                int typeId=giftInfo.getGiftCategoryType();
            		// Category 3, for example, goes to gifts_interest and then giftInfoList; any
            		// value outside 1 to 5 returns early and is added to neither.
            		switch(typeId){
            			case 1: gifts_hot.add(giftInfo);break;
            			case 2: gifts_lucky.add(giftInfo);break;
            			case 3: gifts_interest.add(giftInfo);break;
            			case 4: gifts_love.add(giftInfo);break;
            			case 5: gifts_luxury.add(giftInfo);break;
            			default: return;

            		}
                giftInfoList.add(giftInfo);
            }
        });
  
        // Parse errors, including those thrown from the listeners, are printed and swallowed, so
        // callers only see shorter lists.
        try{
            Xml.parse(pInStream, Xml.Encoding.UTF_8, tRootEle.getContentHandler());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * These getters return the live list objects, not copies.
     */
    public List<GiftInfo> getHots(){
    	    return gifts_hot;
    }
    public List<GiftInfo> getLuckys(){
    	    return gifts_lucky;
    }
    public List<GiftInfo> getInterests(){
    	    return gifts_interest;
    }
    public List<GiftInfo> getLoves(){
    	    return gifts_love;
    }
    public List<GiftInfo> getLuxurys(){
    	    return gifts_luxury;
    }

		/**
		 * @return the giftInfoList
		 */
		public List<GiftInfo> getGiftInfoList() {
			return giftInfoList;
		}

		/**
		 * @return the giftInfoOthers
		 */
		public List<GiftInfo> getGiftInfoOthers() {
			return giftInfoOthers;
		}

}
