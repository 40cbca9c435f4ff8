/*
 * Maps a member level code, "0" to "8", to its Chinese label; any other code gives 未开通会员.
 */
package app.login.auth;

public class VipTypeLabels {


   public static String getVipTypeLabel(String level){
       // A null level throws NullPointerException, as Java's switch on a String does.
       switch (level){
           case "0":
               return "永久会员";
           case "1":
               return "月度会员";
           case "2":
               return "季度会员";
           case "3":
               return "6个月会员";
           case "4":
               return "年度会员";
           case "5":
               return "2年会员";
           case "6":
               return "3年会员";
           case "7":
               return "次卡";
           case "8":
               return "天卡";
           default:
               return "未开通会员";
       }
   }
}
