/*
 * Runs every registered game test through GameTestServer.runAll, then requires exactly 32 results
 * and no failures.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.gametest.framework.GameTestServer;
import org.junit.jupiter.api.Test;

/** Job 22 (Game tests), on the stand-in game-test server. */
class GameTestsTest {
    @Test
    void theModsThirtyTwoGameTestsRunAndPass() throws Exception {
        List<GameTestServer.Result> results = GameTestServer.runAll();
        assertEquals(32, results.size());
        // Comparing against an empty list makes a failed run print the failing results.
        assertEquals(List.of(), results.stream().filter(result -> result.failure() != null).toList());
    }
}
