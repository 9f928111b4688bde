/*
 * Orders MTMVBBSObj entries highest first by the double parsed from getVbsPrD2FrmRatCnt, because
 * rhs is compared before lhs.
 */
package unnamed;

import java.util.Comparator;

class MTMVBSSStrmsTest$5
  implements Comparator<MTMVBBSObj>
{
  MTMVBSSStrmsTest$5(MTMVBSSStrmsTest test) {}
  
  public int compare(MTMVBBSObj lhs, MTMVBBSObj rhs)
  {
    return Double.compare(Double.parseDouble(rhs.getVbsPrD2FrmRatCnt()), Double.parseDouble(lhs.getVbsPrD2FrmRatCnt()));
  }
}
