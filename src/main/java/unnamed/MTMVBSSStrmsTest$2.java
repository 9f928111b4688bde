/*
 * Orders MTMVBBSObj entries highest first by the double parsed from getVbsPrStrmCnt, because rhs
 * is compared before lhs.
 */
package unnamed;

import java.util.Comparator;

class MTMVBSSStrmsTest$2
  implements Comparator<MTMVBBSObj>
{
  MTMVBSSStrmsTest$2(MTMVBSSStrmsTest test) {}
  
  public int compare(MTMVBBSObj lhs, MTMVBBSObj rhs)
  {
    return Double.compare(Double.parseDouble(rhs.getVbsPrStrmCnt()), Double.parseDouble(lhs.getVbsPrStrmCnt()));
  }
}
