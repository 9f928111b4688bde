/*
 * Orders MTMVBBSObj entries highest first by the double parsed from getVbsPrD2FrmLosCnt, because
 * rhs is compared before lhs.
 */
package unnamed;

import java.util.Comparator;

class MTMVBSSStrmsTest$4
  implements Comparator<MTMVBBSObj>
{
  MTMVBSSStrmsTest$4(MTMVBSSStrmsTest test) {}
  
  public int compare(MTMVBBSObj lhs, MTMVBBSObj rhs)
  {
    return Double.compare(Double.parseDouble(rhs.getVbsPrD2FrmLosCnt()), Double.parseDouble(lhs.getVbsPrD2FrmLosCnt()));
  }
}
