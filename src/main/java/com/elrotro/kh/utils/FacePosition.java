/*
 * Mutable holder for a face rectangle given by left and top coordinates plus width and height,
 * with a getter and setter per field.
 */
package com.elrotro.kh.utils;

public class FacePosition {
   private int TopEx ;
   private int LeftEx ;
   private int WidthEx ;
   private int HeightEx ;

   public FacePosition(){}
   /**
    * Arguments come in left, top, width, height order, which differs from the field declaration
    * order.
    */
   public FacePosition(int left,int top,int width,int height){
      TopEx = top;
      LeftEx = left;
      WidthEx = width;
      HeightEx = height;
   }
   public int getLeftEx() {
      return LeftEx;
   }
   public void setLeftEx(int leftEx) {
      LeftEx = leftEx;
   }
   public int getTopEx() {
      return TopEx;
   }
   public void setTopEx(int topEx) {
      TopEx = topEx;
   }
   public int getWidthEx() {
      return WidthEx;
   }
   public void setWidthEx(int widthEx) {
      WidthEx = widthEx;
   }
   public int getHeightEx() {
      return HeightEx;
   }
   public void setHeightEx(int heightEx) {
      HeightEx = heightEx;
   }
}
