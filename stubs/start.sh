#!/usr/bin/env bash
# Starts the local stand-ins for the app's hosted backend, all on 127.0.0.1:
#   PostgreSQL 15 + PostGIS (the Parse database), RabbitMQ (the realtime broker), and one Node process
#   (Parse Server with cloud/main.js at /parse, geocoding/search endpoints from geocode.js); then seeds.
# Installs what is missing (Debian packages, npm ci). Safe to re-run: with everything up it returns fast.
# State (database, broker data, files, logs) lives in $STUB_STATE (default /tmp/galnodor-stubs).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
set -a; . "$HERE/stub.env"; set +a
export STUB_STATE=${STUB_STATE:-/tmp/galnodor-stubs}
S=$STUB_STATE
PGBIN=/usr/lib/postgresql/15/bin
RMQ_ENV=(HOME=/var/lib/rabbitmq RABBITMQ_NODENAME=rabbit@localhost RABBITMQ_NODE_IP_ADDRESS=127.0.0.1
  RABBITMQ_NODE_PORT="$AMQP_PORT" ERL_EPMD_ADDRESS=127.0.0.1 RABBITMQ_MNESIA_BASE="$S/rabbitmq/mnesia"
  RABBITMQ_LOG_BASE="$S/logs/rabbitmq" RABBITMQ_PID_FILE="$S/rabbitmq/rabbit.pid"
  "RABBITMQ_SERVER_ADDITIONAL_ERL_ARGS=-kernel inet_dist_use_interface {127,0,0,1}")

log() { echo "[stubs] $*"; }
pg_up() { "$PGBIN/pg_isready" -q -h 127.0.0.1 -p "$PG_PORT" 2>/dev/null; }
amqp_up() { (exec 3<>"/dev/tcp/127.0.0.1/$AMQP_PORT") 2>/dev/null; }
parse_up() { curl -fsS -m 2 "http://127.0.0.1:$PARSE_PORT/parse/health" >/dev/null 2>&1; }
wait_for() { local i; for ((i = 0; i < $2 * 5; i++)); do "$1" && return 0; sleep 0.2; done; log "$1: not up after $2 s"; return 1; }
sum_of() { cat "$@" 2>/dev/null | md5sum | cut -d' ' -f1; }

# 1. Debian packages, only when missing.
need=()
[ -x "$PGBIN/postgres" ] || need+=(postgresql-15)
[ -f /usr/share/postgresql/15/extension/postgis.control ] || need+=(postgresql-15-postgis-3)
[ -x /usr/lib/rabbitmq/bin/rabbitmq-server ] || need+=(rabbitmq-server)
command -v curl >/dev/null || need+=(curl)
if [ ${#need[@]} -gt 0 ]; then
  log "installing ${need[*]}"
  guard=""
  # Keep the packages' own service scripts from starting default instances.
  if [ ! -e /usr/sbin/policy-rc.d ]; then
    printf '#!/bin/sh\nexit 101\n' >/usr/sbin/policy-rc.d && chmod +x /usr/sbin/policy-rc.d && guard=1
  fi
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends "${need[@]}" >"/tmp/galnodor-stubs-apt.log" 2>&1 \
    || { [ -z "$guard" ] || rm -f /usr/sbin/policy-rc.d; tail -20 /tmp/galnodor-stubs-apt.log; exit 1; }
  if [ -n "$guard" ]; then rm -f /usr/sbin/policy-rc.d; fi
fi
command -v node >/dev/null || { log "node (20 or newer) is required"; exit 1; }

mkdir -p "$S/logs" "$S/rabbitmq"
chmod 755 "$S"
started=""

# 2. PostgreSQL: a cluster of its own, run as the postgres user.
if ! pg_up; then
  if [ ! -s "$S/pg/PG_VERSION" ]; then
    rm -rf "$S/pg"; install -d -o postgres -g postgres -m 700 "$S/pg"
    runuser -u postgres -- "$PGBIN/initdb" -D "$S/pg" -U postgres -E UTF8 --locale=C.UTF-8 \
      --auth-local=trust --auth-host=scram-sha-256 >"$S/logs/initdb.log"
  fi
  # Lock files left by a killed server block the start while its pid lingers (e.g. as a zombie).
  pid=$(head -1 "$S/pg/postmaster.pid" 2>/dev/null || true)
  case "$(ps -o stat= -p "${pid:-0}" 2>/dev/null || true)" in '' | Z*) rm -rf "$S/pg/postmaster.pid" "$S/pgsock" ;; esac
  install -d -o postgres -g postgres -m 755 "$S/pgsock"
  touch "$S/logs/postgres.log"; chown postgres "$S/logs/postgres.log"
  runuser -u postgres -- "$PGBIN/pg_ctl" -D "$S/pg" -l "$S/logs/postgres.log" -w -t 60 \
    -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -c unix_socket_directories=$S/pgsock" start >>"$S/logs/postgres.log" 2>&1 \
    || wait_for pg_up 30 || { tail -5 "$S/logs/postgres.log"; exit 1; }
  psql_su() { PGOPTIONS=--client-min-messages=warning runuser -u postgres -- psql -X -q -v ON_ERROR_STOP=1 -h "$S/pgsock" -p "$PG_PORT" "$@"; }
  psql_su -d postgres -c "DO \$\$BEGIN IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$PG_USER') THEN
    CREATE ROLE $PG_USER LOGIN PASSWORD '$PG_PASSWORD'; END IF; END\$\$;"
  [ -n "$(psql_su -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$PG_DB'")" ] \
    || psql_su -d postgres -c "CREATE DATABASE $PG_DB OWNER $PG_USER"
  psql_su -d "$PG_DB" -c "CREATE EXTENSION IF NOT EXISTS postgis"
  started=1; log "postgres up on 127.0.0.1:$PG_PORT"
fi

# 3. RabbitMQ, without systemd, as the rabbitmq user.
if ! amqp_up; then
  install -d -o rabbitmq -g rabbitmq "$S/rabbitmq" "$S/logs/rabbitmq"
  runuser -u rabbitmq -- env "${RMQ_ENV[@]}" /usr/lib/rabbitmq/bin/rabbitmq-server -detached \
    >>"$S/logs/rabbitmq/start.log" 2>&1 </dev/null
  runuser -u rabbitmq -- env "${RMQ_ENV[@]}" timeout 120 /usr/lib/rabbitmq/bin/rabbitmqctl -q wait "$S/rabbitmq/rabbit.pid" >/dev/null
  wait_for amqp_up 30
  started=1; log "rabbitmq up on 127.0.0.1:$AMQP_PORT (guest/guest)"
fi

# 4. Node: Parse Server + cloud code + geocoding. Restarted when its code changed.
cd "$HERE"
if [ ! -f node_modules/.package-lock.json ] || [ package-lock.json -nt node_modules/.package-lock.json ]; then
  log "npm ci"; npm ci --no-audit --no-fund --loglevel=error >"$S/logs/npm.log" 2>&1 || { tail -20 "$S/logs/npm.log"; exit 1; }
fi
srv_sum=$(sum_of server.js geocode.js cloud/*.js places.json stub.env package-lock.json)
if ! parse_up || [ "$(cat "$S/server.sum" 2>/dev/null)" != "$srv_sum" ]; then
  pid=$(cat "$S/node.pid" 2>/dev/null || true)
  if [ -n "$pid" ] && tr '\0' ' ' 2>/dev/null <"/proc/$pid/cmdline" | grep -q '^node server.js'; then
    kill "$pid"; for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  setsid nohup node server.js >>"$S/logs/parse.log" 2>&1 </dev/null &
  echo $! >"$S/node.pid"
  wait_for parse_up 60 || { tail -30 "$S/logs/parse.log"; exit 1; }
  echo "$srv_sum" >"$S/server.sum"
  started=1; log "parse server up on http://127.0.0.1:$PARSE_PORT/parse"
fi

# 5. Seed (idempotent), when something was started or the seed inputs changed.
seed_sum=$(sum_of seed.js places.json stub.env app-hashkeys.txt)
if [ -n "$started" ] || [ "$(cat "$S/seed.sum" 2>/dev/null)" != "$seed_sum" ]; then
  node seed.js >"$S/logs/seed.log" 2>&1 || { tail -30 "$S/logs/seed.log"; exit 1; }
  echo "$seed_sum" >"$S/seed.sum"
  log "seeded"
fi
log "all up (state in $S)"
