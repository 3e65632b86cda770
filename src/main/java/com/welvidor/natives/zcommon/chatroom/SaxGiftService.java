/*
 * Loads a gift XML asset at giftPath through SaxGiftHandler and keeps references to the lists it
 * produces. The constructor only stores the context and path; resolveGifts opens the asset, parses
 * it and caches every list. Each getter returns null until resolveGifts has run, and each later
 * call replaces the cached lists with the ones from a fresh handler.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.content.Context;

import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SaxGiftService {
    
    private static final String Tag = "SaxGiftService";
    private Context context;
    private String giftPath;
    private List<GiftInfo> gifts;
    private List<GiftInfo> giftOthers;
    private SaxGiftHandler handler;
    private List<GiftInfo> gifts_hot;
    private List<GiftInfo> gifts_lucky;
    private List<GiftInfo> gifts_interest;
    private List<GiftInfo> gifts_love;
    private List<GiftInfo> gifts_luxury;
    
    public SaxGiftService(Context context, String giftPath){
        this.context = context;
        this.giftPath=giftPath;
    }
    public void resolveGifts(){
        InputStream is = null;
        try {
            is = context.getAssets().open(giftPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the asset cannot be opened, the IOException is only printed and is stays null, yet
        // it is still passed to parse.
        handler = new SaxGiftHandler();
        handler.parse(is);
        // These are the handler's own list objects, so a change made through any of them is seen
        // by every holder.
        gifts = handler.getGiftInfoList();
        giftOthers = handler.getGiftInfoOthers();
        
        gifts_hot = handler.getHots();
        gifts_lucky = handler.getLuckys();
        gifts_interest = handler.getInterests();
        gifts_love = handler.getLoves();
        gifts_luxury = handler.getLuxurys();
        
    }
    

    public List<GiftInfo> getGifts(){
        return gifts;
    }
    public List<GiftInfo> getGiftOthers(){
        return giftOthers;
    }

	/**
	 * @return the gifts_hot
	 */
	public List<GiftInfo> getHots() {
		return gifts_hot;
	}

	/**
	 * @return the gifts_lucky
	 */
	public  List<GiftInfo> getLuckys() {
		return gifts_lucky;
	}

	/**
	 * @return the gifts_interest
	 */
	public List<GiftInfo> getInterests() {
		return gifts_interest;
	}

	/**
	 * @return the gifts_love
	 */
	public List<GiftInfo> getLoves() {
		return gifts_love;
	}

	/**
	 * @return the gifts_luxury
	 */
	public List<GiftInfo> getLuxurys() {
		return gifts_luxury;
	}

}
