/*
 * Checks that QueryMaskHelper returns the operation in lower case, the table, and the SQL with its
 * literals replaced by "?". It also covers how it treats create statements, empty text and
 * statements it cannot name.
 */
package com.eg.apm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class QueryMaskHelperTests {

    @Test
    void masksLiteralsAndNamesOperationAndTable() {
        // Numbers, decimals and quoted strings, even ones with a doubled quote such as 'O''Brien',
        // each become a single "?". Column names such as t2.c1 stay as they are.
        assertEquals(List.of("select", "orders", "select * from orders where id = ? and name = ? and t2.c1 > ?"),
                QueryMaskHelper.maskAndParseSQL("select * from orders where id = 42 and name = 'O''Brien' and t2.c1 > 1.5"));
        // The operation comes back in lower case, while the masked text keeps the original
        // upper-case keywords.
        assertEquals(List.of("insert", "audit", "INSERT INTO audit (a, b) VALUES (?, ?)"),
                QueryMaskHelper.maskAndParseSQL("INSERT INTO audit (a, b) VALUES ('x', 7)"));
        // A double-quoted identifier is a name, not a literal, so "dept_10" stays unmasked.
        assertEquals(List.of("update", "emp", "update emp set sal = ? where \"dept_10\" = ?"),
                QueryMaskHelper.maskAndParseSQL("update emp set sal = 100 where \"dept_10\" = 'a'"));
    }

    @Test
    void createKeepsItsTextAndUnknownStatementsHaveNoTable() {
        String create = "create table contact2x as select a,b,c from contact where id > 450";
        // A create statement comes back unmasked, so 450 remains in its text.
        assertEquals(List.of("create", "contact2x", create), QueryMaskHelper.maskAndParseSQL(create));
        // Empty input gives "-" for both operation and table, and an empty text.
        assertEquals(List.of("-", "-", ""), QueryMaskHelper.maskAndParseSQL(""));
        assertEquals("call p(?)", QueryMaskHelper.maskSql("call p(5)"));
    }
}
