/*
 * Static text helpers: replaceText substitutes every occurrence of one string with another, and
 * the two append overloads join array elements with an optional prefix and suffix around each.
 */
package elreren.string;

public abstract class StringTool
{
public static String replaceText( String I_oldStr, String I_newStr, String I_orgStr)
{
         // An empty search string would match at the same position forever
         if (I_oldStr.length() == 0) return I_orgStr;
         String    l_orgStr = I_orgStr;
         // 32768 is only the starting capacity; the buffer grows as needed.
         StringBuffer   l_dstStr = new StringBuffer( 32768);
	     int            l_startPos   = 0;
         int            l_idx        = 0;
         int            l_oldStrIdx  = 0;
         char[]         l_tmpBuffer;
     
        // Searching resumes after each match, so replacement text is never rescanned and matches
        // don't overlap: replacing "aa" with "b" in "aaa" gives "ba".
        while ((l_idx = l_orgStr.indexOf( I_oldStr, l_oldStrIdx)) >= 0)
        {
               l_tmpBuffer = new char  [l_idx- l_startPos];    
        
               l_orgStr.getChars(l_startPos, l_idx, l_tmpBuffer, 0);
               l_dstStr.append (l_tmpBuffer);
               l_dstStr.append (I_newStr);    
               l_startPos  = l_idx+ I_oldStr.length();
               l_oldStrIdx = l_startPos;
       }
       
       // Copies the text after the last match, or the whole input when nothing matched.
       l_tmpBuffer = new char  [l_orgStr.length()- l_startPos];   
      
	   l_orgStr.getChars(l_startPos, l_orgStr.length(), l_tmpBuffer, 0);
       l_dstStr.append (l_tmpBuffer);
		
       return (l_dstStr.toString());
 }
 /**
  * Appends strings from an array to the targetBuffer.
  * An optional prefix and suffix can be attached to each string
  * added to the targetBuffer.
  */
 public static void append(StringBuffer targetBuffer, String[] strings,
                           String prefix, String suffix) {

   for (int i=0; i<strings.length; i++) {
     if (prefix != null) targetBuffer.append(prefix);
     // A null prefix or suffix is skipped, while a null element is appended as "null".
     targetBuffer.append(strings[i]);
     if (suffix != null) targetBuffer.append(suffix);
   }
 }

 /**
  * Appends strings from an array to the end of the targetString.
  * An optional prefix and suffix can be attached to each string
  * added to the targetString.
  */
 public static String append(String targetString, String[] strings,
                           String prefix, String suffix) {
   // Works on a copy, so targetString itself is unchanged.
   StringBuffer sb = new StringBuffer(targetString);
   append(sb, strings, prefix, suffix);
   return sb.toString();
 }
}
