/*
 * Reads a point-shape XML asset under the imifun/ folder and turns it into two parallel Float
 * arrays of x and y values. The inner MassGiftHandler reads leftWidth and topHeight offsets when a
 * points element starts. When each point element starts, it shifts the point by those offsets and
 * negates y into a shared two-slot buffer, and when the element ends, it appends that buffer to
 * the lists. resolveGifts must run before getXTo and getYTo, which return null until then.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.welvidor.natives.zcommon.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxMassGiftService {

    private Context context;
    private String giftPath;
    private MassGiftHandler handler;
    private static final String Tag = "SaxMassGiftService";
    
    /**
     * Parallel arrays: index i of mXTo and of mYto together form one point.
     */
    private Float[] mXTo;
    private Float[] mYto;
    
    public SaxMassGiftService(Context context, String giftPath){
        Log.d(Tag,"SaxMassGiftService start.");
        this.context = context;
        // The given path is relative to the imifun/ asset folder, so "a.xml" opens "imifun/a.xml".
        this.giftPath="imifun/"+giftPath;
    }

    public void resolveGifts(){
        InputStream is = null;
        try {
            is = context.getAssets().open(giftPath);
        } catch (IOException e) {
            // A failed open is only printed; is stays null and is still handed to parse.
            e.printStackTrace();
        }
        handler = new MassGiftHandler();
        handler.parse(is);
        mXTo = handler.getXTo();
        mYto = handler.getYTo();
    }
    public Float[] getXTo(){
        return this.mXTo;
    }
    public Float[] getYTo(){
        return this.mYto;
    }

    class MassGiftHandler{
        /** 根节点名称 */
        private String tRootElement = "gift_shape";
        private String tEntryElement = "points";
      
        private ArrayList<Float> listX;
        private ArrayList<Float> listY;
        
        /**
         * Two-slot buffer reused for every point; the end listener boxes its values into the
         * lists, so later points do not change earlier entries. leftWidth and topHeight hold the
         * offsets from the current points element.
         */
        private float[] XY;
        
        /**leftWidth*/
        private int leftWidth;
        /**topHeight*/
        private int topHeight;
        
        private String tChildElement = "point";
        
        public void parse(InputStream pInStream){
            listX=new ArrayList<Float>();
            listY=new ArrayList<Float>();
            XY=new float[2];
          
            /** 根节点 */
            RootElement tRootEle = new RootElement(tRootElement);
            /** points节点 */
            Element tEntryElement = tRootEle.getChild(this.tEntryElement);
      
            /** point节点 */
            Element tChildElement = tEntryElement.getChild(this.tChildElement);
          
            tEntryElement.setStartElementListener(new StartElementListener() {
                public void start(Attributes attributes) {
                    // Both offsets go through Integer.parseInt; a missing or non-numeric value
                    // ends the parse at the catch, so the arrays come out empty.
                    leftWidth=Integer.parseInt(attributes.getValue("leftWidth"));
                    topHeight=Integer.parseInt(attributes.getValue("topHeight"));
                }
            });
            tChildElement.setStartElementListener(new StartElementListener() {
                public void start(Attributes attributes) {
                    // Offsets are added before y is negated: raw x 10 and y 20 with leftWidth 5
                    // and topHeight 30 give x 15 and y -50.
                    float x=Float.parseFloat(attributes.getValue(""))+leftWidth;
                    float y=Float.parseFloat(attributes.getValue(""))+topHeight;
                    y=-y;
                    XY[0]=x;XY[1]=y;
                }
            });
            tChildElement.setEndElementListener(new EndElementListener() {
                public void end() {
                    if(XY!=null){
                        listX.add(XY[0]);
                        listY.add(XY[1]);
                    }
                }
            });
                 
            // Errors are printed and swallowed, and points read before the error stay in the
            // lists.
            try{
                Xml.parse(pInStream, Xml.Encoding.UTF_8, tRootEle.getContentHandler());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
      
        /**
         * Builds a new array from the list on each call.
         */
        public Float[] getXTo(){
            Float[] mXTo= listX.toArray(new Float[listX.size()]);
            return mXTo;
        }
        public Float[] getYTo(){
            Float[] mYTo= listY.toArray(new Float[listY.size()]);
            return mYTo;
        }

    }

    
}
