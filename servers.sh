#!/bin/bash
# Installs PostgreSQL and RabbitMQ from Debian's packages where missing, starts both, creates the
# role and the database and loads src/main/resources/schema.sql. DB_NAME names another database.
set -e
cd "$(dirname "$0")"
DB_NAME=${DB_NAME:-referential}
if ! command -v pg_ctlcluster >/dev/null || ! command -v rabbitmq-server >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql rabbitmq-server >/dev/null
fi
PG_VERSION=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$PG_VERSION" main start 2>/dev/null || true
rabbitmq-diagnostics -q ping >/dev/null 2>&1 || rabbitmq-server -detached
# the detached node takes a while to register before await_startup can reach it
for i in $(seq 60); do rabbitmqctl -q await_startup >/dev/null 2>&1 && break; sleep 1; done
rabbitmqctl -q await_startup
rabbitmq-plugins -q enable rabbitmq_management >/dev/null
until su postgres -c "pg_isready -q"; do sleep 1; done
su postgres -c "psql -qtc \"select 1 from pg_roles where rolname='referential'\"" | grep -q 1 ||
  su postgres -c "psql -qc \"create role referential login password 'referential'\""
su postgres -c "psql -qtc \"select 1 from pg_database where datname='$DB_NAME'\"" | grep -q 1 ||
  su postgres -c "createdb -O referential $DB_NAME"
PGOPTIONS="-c client_min_messages=warning" PGPASSWORD=referential psql -q -h localhost -U referential -d "$DB_NAME" -v ON_ERROR_STOP=1 -f src/main/resources/schema.sql
