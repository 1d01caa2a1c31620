#!/usr/bin/env bash
# Stops the local backend stand-ins that start.sh started (Node/Parse Server, RabbitMQ, PostgreSQL),
# each by its own pid file or control tool. Data in $STUB_STATE is kept.
set -uo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
set -a; . "$HERE/stub.env"; set +a
S=${STUB_STATE:-/tmp/galnodor-stubs}

pid=$(cat "$S/node.pid" 2>/dev/null || true)
if [ -n "$pid" ] && tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q '^node server.js'; then
  kill "$pid"
  for _ in $(seq 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  echo "[stubs] node stopped"
fi
rm -f "$S/node.pid"

if [ -s "$S/rabbitmq/rabbit.pid" ] && kill -0 "$(cat "$S/rabbitmq/rabbit.pid")" 2>/dev/null; then
  runuser -u rabbitmq -- env HOME=/var/lib/rabbitmq RABBITMQ_NODENAME=rabbit@localhost ERL_EPMD_ADDRESS=127.0.0.1 \
    /usr/lib/rabbitmq/bin/rabbitmqctl -q stop "$S/rabbitmq/rabbit.pid" >/dev/null
  runuser -u rabbitmq -- env HOME=/var/lib/rabbitmq ERL_EPMD_ADDRESS=127.0.0.1 epmd -kill >/dev/null 2>&1
  echo "[stubs] rabbitmq stopped"
fi

if [ -s "$S/pg/postmaster.pid" ]; then
  runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D "$S/pg" -m fast -w stop >/dev/null && echo "[stubs] postgres stopped"
fi
exit 0
