/*
 * Orders MTMVBBSObj entries highest first by the double parsed from getVbsPrD2FecplrCnt, because
 * rhs is compared before lhs.
 */
package unnamed;

import java.util.Comparator;

class MTMVBSSStrmsTest$3
  implements Comparator<MTMVBBSObj>
{
  MTMVBSSStrmsTest$3(MTMVBSSStrmsTest test) {}
  
  public int compare(MTMVBBSObj lhs, MTMVBBSObj rhs)
  {
    return Double.compare(Double.parseDouble(rhs.getVbsPrD2FecplrCnt()), Double.parseDouble(lhs.getVbsPrD2FecplrCnt()));
  }
}
