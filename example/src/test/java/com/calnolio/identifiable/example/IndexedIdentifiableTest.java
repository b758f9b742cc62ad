/*
 * Tests the byte- and short-indexed managers, which hand out small numeric IDs to identifiables
 * and map them back. Each test opens its own model and runs in one write. The managers return the
 * ID from register, and the test copies it into the Indexed fields itself. The cases show that IDs
 * start at 1, freed IDs are reused lowest first, IDs past the signed range are read back unsigned,
 * and register is refused once every ID up to the maximum is taken.
 */
package com.calnolio.identifiable.example;

import com.calnolio.identifiable.database.model.ByteIndexedIdentifiable;
import com.calnolio.identifiable.database.model.ByteIndexedIdentifiableManager;
import com.calnolio.identifiable.database.model.ShortIndexedIdentifiable;
import com.calnolio.identifiable.database.model.ShortIndexedIdentifiableManager;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import java.util.concurrent.Callable;

import ln.base_data.text.Name;
import ln.imdb.Database;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IndexedIdentifiableTest {

    /** An example element that a byte- and a short-indexed manager can both hold. */
    static final class Indexed extends ExampleElement implements ByteIndexedIdentifiable, ShortIndexedIdentifiable {
        /**
         * Set by the tests from register's return value; the managers never write these fields.
         */
        byte byteID;
        short shortID;

        Indexed(String name) {
            super(Name.valueOf(name));
        }

        @Override
        public byte getByteID() {
            return byteID;
        }

        @Override
        public short getShortID() {
            return shortID;
        }
    }

    /**
     * Opens a new model for each job, so no manager state or OID carries over between tests.
     */
    private static void write(Callable<Object> job) {
        Example.write(Example.openModel(new Database(), 1), "test", job);
    }

    @Test
    void byteManagerHandsOutAndReusesTheLowestFreeID() {
        write(() -> {
            ByteIndexedIdentifiableManager m = new ByteIndexedIdentifiableManager();
            Indexed a = new Indexed("A"), b = new Indexed("B"), c = new Indexed("C"), d = new Indexed("D");
            a.byteID = m.register(a);
            b.byteID = m.register(b);
            c.byteID = m.register(c);
            // Allocation starts at 1, and ID 0 reads null.
            assertArrayEquals(new byte[] {1, 2, 3}, new byte[] {a.byteID, b.byteID, c.byteID});
            assertSame(b, m.getIdentifiable(b.byteID));
            // Freeing 1 and 2 while C keeps 3 makes the next registrations take 1, then 2, then 4.
            m.deregister(a);
            m.deregister(b);
            assertNull(m.getIdentifiable((byte) 2), "a freed ID reads null");
            assertEquals(1, m.register(d));
            assertSame(d, m.getIdentifiable((byte) 1));
            assertEquals(2, m.register(b));
            assertEquals(4, m.register(a));
            return null;
        });
    }

    @Test
    void byteManagerReadsIDsAboveTheSignedRangeAndRefusesThe256th() {
        write(() -> {
            ByteIndexedIdentifiableManager m = new ByteIndexedIdentifiableManager();
            Indexed a = new Indexed("A"), b = new Indexed("B");
            assertNull(m.getIdentifiable((byte) 0));
            // Registering the same element again takes a new ID each time, so A fills IDs 1 to
            // 199.
            for (int i = 1; i < 200; i++) {
                m.register(a);
            }
            byte id200 = m.register(b);
            // 200 is stored as the byte -56, yet the manager maps it back to slot 200.
            assertEquals((byte) 200, id200);
            assertSame(b, m.getIdentifiable(id200));
            for (int i = 201; i <= 255; i++) {
                m.register(a);
            }
            // ID 255 is the byte -1, and it maps to the last slot A took.
            assertSame(a, m.getIdentifiable((byte) -1));
            // IDs 1 to 255 are all taken and 0 is never handed out, so the 256th registration is
            // refused.
            assertThrows(IllegalUserActionException.class, () -> m.register(b));
            // Deregistering an element the manager does not hold is an IllegalStateException, and
            // so is deregistering the same element twice.
            assertThrows(IllegalStateException.class, () -> m.deregister(new Indexed("Never")));
            m.deregister(b);
            assertThrows(IllegalStateException.class, () -> m.deregister(b), "deregistered twice");
            // B's freed 200 is the only free ID left, so the next registration takes it.
            assertEquals(id200, m.register(a), "a freed slot is still free when all others are taken");
            return null;
        });
    }

    @Test
    void shortManagerHandsOutAndReusesTheLowestFreeID() {
        write(() -> {
            ShortIndexedIdentifiableManager m = new ShortIndexedIdentifiableManager();
            Indexed a = new Indexed("A"), b = new Indexed("B"), c = new Indexed("C");
            a.shortID = m.register(a);
            b.shortID = m.register(b);
            assertArrayEquals(new short[] {1, 2}, new short[] {a.shortID, b.shortID});
            assertSame(b, m.getIdentifiable(b.shortID));
            m.deregister(a);
            assertNull(m.getIdentifiable((short) 1));
            assertEquals(1, m.register(c));
            assertSame(c, m.getIdentifiable((short) 1));
            // C has reused 1 and B holds 2, so A now gets 3.
            assertEquals(3, m.register(a));
            return null;
        });
    }

    @Test
    void shortManagerReadsIDsAboveTheSignedRangeAndRefusesThe65536th() {
        write(() -> {
            ShortIndexedIdentifiableManager m = new ShortIndexedIdentifiableManager();
            Indexed a = new Indexed("A"), b = new Indexed("B");
            assertNull(m.getIdentifiable((short) 0));
            for (int i = 1; i < 40000; i++) {
                m.register(a);
            }
            short id40000 = m.register(b);
            // 40000 is stored as the short -25536 and read back as slot 40000.
            assertEquals((short) 40000, id40000);
            assertSame(b, m.getIdentifiable(id40000));
            // Fills up to 0xFFFF (65535), which is stored as the short -1.
            for (int i = 40001; i <= 0xFFFF; i++) {
                m.register(a);
            }
            assertSame(a, m.getIdentifiable((short) -1));
            // All 65535 non-zero IDs are taken, so the next registration is refused.
            assertThrows(IllegalUserActionException.class, () -> m.register(b));
            assertThrows(IllegalStateException.class, () -> m.deregister(new Indexed("Never")));
            m.deregister(b);
            assertEquals(id40000, m.register(a));
            return null;
        });
    }
}
