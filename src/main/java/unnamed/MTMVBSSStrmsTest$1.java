/*
 * Orders MTMVBBSObj entries highest first by the double parsed from getVbsGdStrmCnt, because rhs
 * is compared before lhs.
 */
package unnamed;

import java.util.Comparator;

class MTMVBSSStrmsTest$1
  implements Comparator<MTMVBBSObj>
{
  MTMVBSSStrmsTest$1(MTMVBSSStrmsTest test) {}
  
  public int compare(MTMVBBSObj lhs, MTMVBBSObj rhs)
  {
    return Double.compare(Double.parseDouble(rhs.getVbsGdStrmCnt()), Double.parseDouble(lhs.getVbsGdStrmCnt()));
  }
}
